package app.handlers

import android.os.Handler
import app.bridge.ScheduledRunnable
import credentials.playservices.callbacks.SwitchLambda

/** Runs delayed work on [handler]. */
class HandlerHolder(@JvmField val handler: Handler) {
  /** Posts [block] after [delayMillis]; invoking the returned hook removes it if it has not run. */
  fun schedule(delayMillis: Long, block: () -> Unit): (Any?) -> Any? {
    val runnable = ScheduledRunnable(block)
    handler.postDelayed(runnable, delayMillis)
    return SwitchLambda(-1, this, runnable)
  }
}
