/*
 * Keeps credential callbacks from running after cancellation. runIfNotCancelled drops the callback
 * once the signal reports cancellation. handleActivityResult turns any non-OK activity result into
 * a failure and hands it to the caller's cancelOnError wrapper, so the error path is also skipped
 * after cancellation.
 */
package app.callbacks2

import android.app.Activity
import android.os.CancellationSignal
import app.credentials.exceptions.CanceledFailure
import app.credentials.exceptions.GenericFailure
import app.dispatch.CancellationCheck
import kotlin.jvm.internal.Ref

internal object CancellationHelper {
  internal fun runIfNotCancelled(signal: CancellationSignal?, onResultOrException: () -> Unit) {
    if (CancellationCheck.isCancelled(signal)) return
    onResultOrException()
  }

  /** Reports a result code other than RESULT_OK through [onError]; returns whether it did. */
  internal fun handleActivityResult(
    resultCode: Int,
    cancelOnError: (CancellationSignal?, () -> Unit) -> Unit,
    onError: (Any?) -> Any?,
    signal: CancellationSignal?,
  ): Boolean =
    if (resultCode != Activity.RESULT_OK) {
      val exception =
        Ref.ObjectRef<Any>().apply {
          element = GenericFailure("activity with result code: $resultCode indicating not RESULT_OK")
          // RESULT_CANCELED replaces the generic failure, so onError sees CanceledFailure for a
          // user cancel and GenericFailure for every other non-OK code.
          if (resultCode == Activity.RESULT_CANCELED) {
            element = CanceledFailure("activity is cancelled by the user.")
          }
        }

      // A type 0 dispatcher calls onError directly with the Ref's element.
      cancelOnError(signal, ResultDispatcher(0, onError, exception))
      true
    } else {
      false
    }
}
