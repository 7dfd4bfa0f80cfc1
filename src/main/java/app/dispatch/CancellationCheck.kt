package app.dispatch

import android.os.CancellationSignal

object CancellationCheck {
  /** A null signal counts as not cancelled. */
  fun isCancelled(signal: CancellationSignal?): Boolean = signal?.isCanceled == true
}
