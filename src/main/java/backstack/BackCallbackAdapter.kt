package backstack

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/**
 * Holds one platform callback on [invoker] at [platformPriority], registered only while the stack's slot of
 * this adapter has an enabled handler. Its events go back into the stack.
 */
class BackCallbackAdapter(val invoker: OnBackInvokedDispatcher, val platformPriority: Int) {
  lateinit var stack: BackCallbackStack
  var slot = 0
  var registered = false
    private set

  private val platformCallback: OnBackInvokedCallback by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      object : OnBackAnimationCallback {
        override fun onBackStarted(backEvent: BackEvent) = stack.start(slot, backEvent)
        override fun onBackProgressed(backEvent: BackEvent) { stack.activeEvent = backEvent }
        override fun onBackCancelled() = stack.cancel()
        override fun onBackInvoked() = stack.invoke(slot)
      }
    } else {
      OnBackInvokedCallback { stack.invoke(slot) }
    }
  }

  fun setRegistered(value: Boolean) {
    if (registered == value) return
    registered = value
    if (value) invoker.registerOnBackInvokedCallback(platformPriority, platformCallback)
    else invoker.unregisterOnBackInvokedCallback(platformCallback)
  }
}
