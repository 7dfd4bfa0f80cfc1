package app.backpress

import android.window.OnBackInvokedDispatcher
import backstack.BackCallbackAdapter

/**
 * Connects the back callbacks to a platform [OnBackInvokedDispatcher].
 */
class OnBackInvokedHandler(
  val onBackPressed: Runnable,
) {
  /**
   * Created on first use, so no BackCallbacks exists until something reads dispatcher.
   */
  val dispatcher: BackCallbacks by lazy {
    BackCallbacks(this, onBackPressed)
  }

  /**
   * Registers adapters for [invoker] at the default and the overlay priority.
   */
  fun register(invoker: OnBackInvokedDispatcher) {
    // Both adapters wrap the same invoker and differ only in their platform priority and stack slot.
    dispatcher.backDispatcher.addCallback(BackCallbackAdapter(invoker, OnBackInvokedDispatcher.PRIORITY_DEFAULT), 1)
    dispatcher.backDispatcher.addCallback(BackCallbackAdapter(invoker, OnBackInvokedDispatcher.PRIORITY_OVERLAY), 0)
  }
}
