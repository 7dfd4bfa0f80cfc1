package app.backpress

import android.util.Log
import callback.BackPressCallback
import fragment.FragmentStack

/**
 * Ties a [BackPressCallback] to the dispatcher it is registered with.
 */
class PredictiveBackHandler(onBackPressedCallback: BackPressCallback, val info: OnBackPressedCallbackInfo) {
  var dispatcher: BackCallbacks? = null

  val startedCallbacks: List<Any?> = emptyList()
  val enqueuedCallbacks: List<Any?> = emptyList()

  var isCallbackEnabled: Boolean = onBackPressedCallback.enabled

  val callback: BackPressCallback = onBackPressedCallback

  var inProgress: Boolean = true

  /**
   * Clears the pending back record of the fragment stack. When a record exists it is marked not in
   * progress and finished with false before pending actions run and the back callback is
   * refreshed, and the back stack listeners are told of the cancel.
   */
  fun onBackCancelled() {
    val fragmentStack = callback.fragmentManager as FragmentStack
    if (FragmentStack.isLoggingEnabled(Log.DEBUG)) {
      Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager $fragmentStack")
    }
    val record = fragmentStack.pendingBackRecord
    if (record != null) {
      record.backInProgress = false
      record.finish(false)
      fragmentStack.execPendingActions(true)
      fragmentStack.refreshBackCallback()
      val iterator = fragmentStack.backListeners.iterator()
      while (iterator.hasNext()) {
        iterator.next().onBackStackChangeCancelled()
      }
    }
    // Reset even when no record was pending, so a later cancel finds nothing left over.
    fragmentStack.pendingBackRecord = null
  }

  fun unregister() {
    val current = dispatcher
    // After the first successful call dispatcher is null, so a repeated unregister does nothing.
    if (current != null) {
      if (current.callbacks.remove(this)) {
        val stack = current.stack
        if (this == stack.activeHandler) {
          // a back gesture of this handler is still running, so cancel it first
          if (stack.progressState == -1) {
            onBackCancelled()
          }
          stack.activeHandler = null
          stack.progressState = 0
          stack.activeEvent = null
        }
        stack.handlers.remove(this)
        stack.pendingHandlers.remove(this)
        dispatcher = null
        // Runs after every removal, so the stack recomputes without this handler.
        stack.update()
      }
    }
  }

  fun setEnabled(value: Boolean) {
    // Only a real change triggers an update. With no dispatcher, the flag is just stored.
    if (isCallbackEnabled != value) {
      isCallbackEnabled = value
      val current = dispatcher
      if (current != null) {
        current.stack.update()
      }
    }
  }

  fun setBackInProgress(inProgress: Boolean) {
    this.inProgress = inProgress
    // The handler is enabled only while in progress and while the wrapped callback is enabled;
    // either being false disables it.
    setEnabled(inProgress && callback.enabled)
  }

}
