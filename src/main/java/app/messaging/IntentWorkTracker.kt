package app.messaging

import android.content.Intent
import app.bridge.CallbackHandler
import com.google.android.gms.tasks.Task

/** Tracks the intents whose work is running and calls [onIdle] once the last one finishes. */
class IntentWorkTracker(private val onIdle: () -> Unit) : IntentListener {
  private var running = 0

  @Synchronized
  fun process(intent: Intent, work: (Intent) -> Task<Any?>) {
    running++
    work(intent).addOnCompleteListener({ it.run() }, CallbackHandler(8, this, intent))
  }

  override fun onIntent(intent: Intent) {
    val idle = synchronized(this) { --running == 0 }
    if (idle) onIdle()
  }
}
