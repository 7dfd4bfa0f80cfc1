// Stand-in for the realtime database SDK's transaction handler, mutable data and transaction runner.
package realtime

import core.DataPath
import tree.Node

class SnapshotHolder(var node: Node)

/** The data a transaction step sees: the whole tree in [holder] and the transaction's [path]. */
class MutableSnapshot(val holder: SnapshotHolder, val path: DataPath) {
  var value: Any?
    get() = holder.node.getChild(path).value
    set(v) {
      holder.node = holder.node.updateChild(path, v)
    }
}

interface Transaction {
  /** Returns true to commit the data's new value, false to abort. */
  fun doTransaction(data: MutableSnapshot): Boolean

  fun onComplete(error: ErrorEvent?, committed: Boolean, snapshot: SnapshotEvent?)
}

/** Runs one transaction on the repository's worker thread. */
class TransactionTask(val ref: DatabaseReference, val handler: Transaction, val applyLocally: Boolean) : Runnable {
  override fun run() {
    val repo = ref.repo
    if (repo.isDenied(ref.path)) {
      return handler.onComplete(ErrorEvent(ErrorEvent.PERMISSION_DENIED, "Permission denied"), false, null)
    }
    val data = MutableSnapshot(SnapshotHolder(repo.root), ref.path)
    val committed = try {
      handler.doTransaction(data)
    } catch (e: Exception) {
      return handler.onComplete(ErrorEvent(ErrorEvent.USER_CODE_EXCEPTION, e.toString()), false, null)
    }
    if (committed) repo.update(ref.path, data.value)
    handler.onComplete(null, committed, ref.snapshot(repo.root))
  }
}
