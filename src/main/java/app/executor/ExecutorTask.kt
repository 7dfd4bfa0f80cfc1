package app.executor

import app.bridge.TaskTarget
import java.util.concurrent.ExecutorService

/** A listener bound to the executor it must be called on. */
class ExecutorTask(private val executor: ExecutorService, private val target: TaskTarget) {
  fun post(value: Any?) = executor.execute { target.onResult(value) }
}
