package app.sink

import app.executor.ExecutorTask
import java.util.concurrent.CopyOnWriteArrayList

/** Keeps executor-bound listeners and hands every published value to each of them. */
class TaskSink {
  private val tasks = CopyOnWriteArrayList<ExecutorTask>()

  fun dispatch(task: ExecutorTask) {
    tasks.add(task)
  }

  fun publish(value: Any?) {
    for (task in tasks) task.post(value)
  }
}
