// Stand-in for the realtime database SDK's database, reference and query over the in-memory Repository.
package realtime

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import core.DataPath
import core.Repository
import tree.Node

class FirebaseDatabase(val url: String?) {
  val repo = Repository()

  fun getReference(path: String) = DatabaseReference(repo, DataPath(path))
}

/** A view of [path]; a positive [limit] keeps the first children by key, a negative one the last. */
open class Query(val repo: Repository, val path: DataPath, val limit: Int = 0) {
  fun limitToFirst(n: Int) = Query(repo, path, n)

  fun limitToLast(n: Int) = Query(repo, path, -n)

  fun snapshot(root: Node): SnapshotEvent {
    val value = root.getChild(path).value
    if (limit == 0 || value !is Map<*, *>) return SnapshotEvent(path.key, value)
    val keys = value.keys.sortedBy { it.toString() }
    val kept = if (limit > 0) keys.take(limit) else keys.takeLast(-limit)
    return SnapshotEvent(path.key, kept.associateWith { value[it] })
  }

  fun addValueEventListener(listener: ValueListener) = repo.addListener(this, listener)

  fun removeEventListener(listener: ValueListener) = repo.removeListener(listener)
}

class DatabaseReference(repo: Repository, path: DataPath) : Query(repo, path) {
  fun setValue(value: Any?): Task<Any?> {
    val source = TaskCompletionSource<Any?>()
    if (repo.isDenied(path)) {
      source.setException(IllegalStateException("Permission denied"))
    } else {
      repo.update(path, value)
      source.setResult(null)
    }
    return source.task
  }
}
