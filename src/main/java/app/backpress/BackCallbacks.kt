package app.backpress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import backstack.BackCallbackStack
import callback.BackPressCallback

/**
 * The back dispatcher of [owner]: the registered handlers and the stack that sends back events to the newest
 * enabled one, or to [fallback] when none is enabled.
 */
class BackCallbacks(val owner: OnBackInvokedHandler, fallback: Runnable) {
  val callbacks = LinkedHashSet<PredictiveBackHandler>()
  val stack = BackCallbackStack(fallback)
  val backDispatcher: BackCallbackStack get() = stack

  /**
   * Registers [callback] for [lifecycleOwner] in priority [slot] (1 default, 0 overlay). The handler is
   * enabled only while the owner is started, and unregistered when it is destroyed.
   */
  fun addCallback(lifecycleOwner: LifecycleOwner, callback: BackPressCallback, slot: Int = 1): PredictiveBackHandler {
    val handler = PredictiveBackHandler(callback, OnBackPressedCallbackInfo(callback, lifecycleOwner))
    val lifecycle = lifecycleOwner.lifecycle
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return handler
    handler.dispatcher = this
    callbacks.add(handler)
    stack.add(handler, slot)
    callback.enabledChanged = Runnable { handler.setBackInProgress(handler.inProgress) }
    handler.setBackInProgress(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    lifecycle.addObserver(OnBackPressedLifecycleObserver(handler, owner, lifecycle))
    stack.update()
    return handler
  }

  /** Sends a back press that comes without a platform callback (the activity's own onBackPressed). */
  fun onBackPressed() = stack.invoke(null)
}
