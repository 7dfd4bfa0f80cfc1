// Stand-in for the realtime database backend: an in-memory tree of values with value listeners and a worker thread.
package core

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import realtime.ErrorEvent
import realtime.Query
import realtime.ValueListener
import tree.Node

class Repository {
  private val worker = Executors.newSingleThreadExecutor { Thread(it, "database-repo").apply { isDaemon = true } }
  private val listeners = CopyOnWriteArrayList<Pair<Query, ValueListener>>()

  @Volatile var root = Node(null)
    private set

  /** Security rules: paths (and everything below them) that can be neither read nor written. */
  val denied = CopyOnWriteArraySet<String>()

  fun scheduleNow(task: Runnable) = worker.execute(task)

  fun isDenied(path: DataPath) = denied.any { "$path/".startsWith("$it/") }

  fun addListener(query: Query, listener: ValueListener) {
    if (isDenied(query.path)) {
      listener.onError(ErrorEvent(ErrorEvent.PERMISSION_DENIED, "Permission denied"))
    } else {
      listeners.add(query to listener)
      listener.onSnapshot(query.snapshot(root))
    }
  }

  fun removeListener(listener: ValueListener) = listeners.removeIf { it.second === listener }

  /** Writes [value] at [path] and tells each listener whose view changed. */
  @Synchronized
  fun update(path: DataPath, value: Any?) {
    val old = root
    root = old.updateChild(path, value)
    for ((query, listener) in listeners) {
      val now = query.snapshot(root)
      if (query.snapshot(old).value != now.value) listener.onSnapshot(now)
    }
  }
}
