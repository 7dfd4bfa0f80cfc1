/*
 * Runs one database transaction whose new values Dart computes: doTransaction blocks its calling
 * thread on a latch while a notifier posted to the main looper gets Dart's answer. onComplete then
 * drops the pending transaction, stores the outcome by key and replies.
 */
package firebase.database

import android.os.Handler
import android.os.Looper
import errors.ErrorFactory
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import realtime.ErrorEvent
import realtime.MutableSnapshot
import realtime.SnapshotEvent
import realtime.Transaction

/**
 * Runs one transaction whose steps Dart computes: each step waits on the worker thread while the
 * platform thread asks Dart for the new value.
 */
class TransactionHandler(val registry: DatabaseRegistry, val request: TransactionRequest, val callback: ReplyCallback) : Transaction {
  override fun doTransaction(data: MutableSnapshot): Boolean {
    val latch = CountDownLatch(1)
    val result = Ref.ObjectRef<Any?>()
    Handler(Looper.getMainLooper()).post(TransactionHandlerNotifier(registry, request, data, latch, result))
    // Blocks until the latch is counted down; if this ran on the main thread, the posted notifier
    // could never run.
    latch.await()
    val answer = result.element as TransactionResult?
    if (answer == null || answer.aborted || answer.exception) return false
    data.value = answer.value
    return true
  }

  override fun onComplete(error: ErrorEvent?, committed: Boolean, snapshot: SnapshotEvent?) {
    val key = request.transactionKey
    registry.transactions.remove(key)
    if (error != null) {
      val e = ErrorFactory.fromDatabaseError(error)
      return callback(Result.failure(FlutterException("firebase_database", e.message, e.details)))
    }
    // Stored before the success reply, so the outcome is in the map when Dart is told the
    // transaction ended.
    registry.transactionResults[key] =
      mapOf("committed" to committed, "snapshot" to mapOf("key" to snapshot?.key, "value" to snapshot?.value))
    callback(Result.success(Unit))
  }
}
