/*
 * Maps the owner's lifecycle events onto the handler. ON_START marks back as in progress and
 * ON_STOP clears it, and either one may re-enable or disable the callback. ON_DESTROY unregisters
 * the handler and detaches this observer.
 */
package app.backpress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows lifecycle events of the owner and unregisters the handler once the owner is destroyed.
 */
class OnBackPressedLifecycleObserver(
  val handler: PredictiveBackHandler,
  backHandler: OnBackInvokedHandler,
  val lifecycle: Lifecycle
) : LifecycleEventObserver, AutoCloseable {
  /**
   * Detaches without unregistering the handler, for callers that stop observing before
   * destruction.
   */
  override fun close() {
    lifecycle.removeObserver(this)
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_START) {
      handler.setBackInProgress(true)
    } else if (event == Lifecycle.Event.ON_STOP) {
      handler.setBackInProgress(false)
    }
    // Once the observer is removed, no later event reaches it, so unregister runs at most once
    // through this path.
    if (event == Lifecycle.Event.ON_DESTROY) {
      handler.unregister()
      lifecycle.removeObserver(this)
    }
  }

}
