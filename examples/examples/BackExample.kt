/*
 * A Robolectric test that routes an activity's back presses through an OnBackInvokedHandler. The
 * handler's fallback prints and finishes the activity. onCreate registers the handler with the
 * platform dispatcher, then adds two callbacks whose owners stay STARTED and CREATED. addCallback
 * enables a handler only when its owner is at least STARTED, so only the first is enabled. The
 * test sends a back key press and then prints whether the activity is finishing.
 */
package examples

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.State.*
import app.backpress.OnBackInvokedHandler
import callback.BackPressCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Plays Android: an activity routes its back presses through OnBackInvokedHandler; the system presses back. */
@RunWith(RobolectricTestRunner::class)
class BackExample {
  /**
   * Its lifecycle reports a fixed state and ignores observers, so the registered handler never
   * sees a lifecycle event and is never unregistered.
   */
  class Owner(state: Lifecycle.State) : LifecycleOwner {
    override val lifecycle = object : Lifecycle() {
      override val currentState = state
      override fun addObserver(observer: LifecycleObserver) {}
      override fun removeObserver(observer: LifecycleObserver) {}
    }
  }

  class Handler(val name: String) : BackPressCallback(true) {
    override fun handleOnBackPressed() = println("back ran: $name")
  }

  class BackActivity : Activity() {
    val back = OnBackInvokedHandler { println("back ran: none, finishing"); finish() }

    override fun onCreate(state: Bundle?) {
      super.onCreate(state)
      back.register(onBackInvokedDispatcher)
      // Added before the CREATED one, so it is the older entry in the stack.
      back.dispatcher.addCallback(Owner(STARTED), Handler("ride screen (started)"))
      back.dispatcher.addCallback(Owner(CREATED), Handler("dialog (only created)"))
    }

    @Deprecated("") override fun onBackPressed() = back.dispatcher.onBackPressed()
  }

  @Test fun run() {
    val activity = Robolectric.buildActivity(BackActivity::class.java).setup().get()
    // Both the down and the up event are sent because Activity tracks the back key on down and
    // acts on up.
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    println("activity finishing: ${activity.isFinishing}")
  }
}
