/*
 * Drives the back-press dispatcher that an OnBackInvokedHandler registers on a Robolectric
 * Activity, and checks it against the platform dispatcher's own callback table. Callbacks are
 * added with an Owner whose state is fixed and whose observers are only stored, so each test fires
 * lifecycle events by hand. The newest enabled callback takes each back event. When none is
 * enabled, the platform entry is dropped and the handler's lambda counts the press as a fallback.
 */
package app.backpress

import android.app.Activity
import android.window.*
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.*
import androidx.lifecycle.Lifecycle.Event.*
import androidx.lifecycle.Lifecycle.State.*
import callback.BackPressCallback
import fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackNavigationTest {
  /**
   * Acts as its own Lifecycle: currentState never changes, and added observers are never called.
   */
  class Owner(val state: State = STARTED) : Lifecycle(), LifecycleOwner {
    val observers = ArrayList<LifecycleObserver>()
    override val lifecycle get() = this
    override val currentState get() = state
    override fun addObserver(observer: LifecycleObserver) { observers += observer }
    override fun removeObserver(observer: LifecycleObserver) { observers -= observer }
  }

  class Cb(enabled: Boolean, var presses: Int = 0) : BackPressCallback(enabled) { override fun handleOnBackPressed() { presses++ } }

  // An Activity's platform dispatcher, with predictive back enabled as an app opting in would have it.
  private val activity = RuntimeEnvironment.getApplication().applicationInfo.setEnableOnBackInvokedCallback(true)
    .let { Robolectric.buildActivity(Activity::class.java).setup().get() }
  private val platform = activity.window.decorView.viewRootImpl.onBackInvokedDispatcher
  /**
   * Keeps only entries at priority 0 or higher; the first test expects exactly priorities 0 and
   * 1000000 here.
   */
  private fun ours() = platform.mOnBackInvokedCallbacks.filterKeys { it >= 0 }
  private var fallbacks = 0
  private val back = OnBackInvokedHandler { fallbacks++ }.also { it.register(activity.onBackInvokedDispatcher) }.dispatcher

  @Test fun backReachesNewestEnabledHandlerElseFallback() {
    val (a, b) = Cb(true) to Cb(true)
    back.addCallback(Owner(), a)
    back.addCallback(Owner(), b)
    // b was added last, so it takes this press; once b is disabled, the next press goes to a.
    platform.topCallback.onBackInvoked()
    b.enabled = false
    platform.topCallback.onBackInvoked()
    // An explicit priority of 0 adds a second platform entry beside the one at 1000000.
    back.addCallback(Owner(), Cb(true), 0)
    assertEquals(listOf(1, 1, setOf(0, 1000000)), listOf(a.presses, b.presses, ours().keys))
    // With every callback disabled, the platform entries go away and the press falls through to
    // the fallback counter.
    back.stack.handlers.forEach { it.setEnabled(false) }
    back.onBackPressed()
    assertTrue(ours().isEmpty() && fallbacks == 1)
  }

  @Test fun lifecycleGatesHandlerAndDestroyUnregisters() {
    val owner = Owner(CREATED)
    val h = back.addCallback(owner, Cb(true))
    val observer = owner.observers.single() as OnBackPressedLifecycleObserver
    // The Owner starts at CREATED, so the callback is off until ON_START and off again after
    // ON_STOP.
    assertEquals(listOf(false, true, false), listOf(ON_CREATE, ON_START, ON_STOP).map { observer.onStateChanged(owner, it); h.isCallbackEnabled })
    // close only detaches the observer; the callback stays on the dispatcher until ON_DESTROY.
    observer.close()
    assertTrue(owner.observers.isEmpty() && h.dispatcher == back)
    observer.onStateChanged(owner, ON_DESTROY)
    assertTrue(h.dispatcher == null && back.callbacks.isEmpty())
  }

  @Test fun unregisterCancelsRunningGestureOnce() {
    val f = FragmentStack()
    f.backStack += BackStackRecord()
    f.refreshBackCallback()
    val h = back.addCallback(Owner(), f.backCallback)
    (ours().values.flatten().single() as OnBackAnimationCallback).onBackStarted(BackEvent(0f, 0f, 0f, 0))
    f.pendingBackRecord = f.backStack[0]
    // Unregistering mid-gesture must cancel the gesture just once: the pending record stays
    // uncommitted and the stack's active state is reset.
    repeat(2) { h.unregister() }
    assertEquals(false, f.backStack[0].committed)
    assertTrue(back.stack.run { activeHandler == null && activeEvent == null && progressState == 0 && handlers.isEmpty() })
    assertTrue(h.dispatcher == null && ours().isEmpty())
  }

  @Test fun enabledNeedsBothFlags() {
    val h = back.addCallback(Owner(), Cb(false))
    h.setEnabled(true)
    assertEquals(1, ours().size)
    // Being enabled is not enough: a back in progress also turns the callback off and removes its
    // platform entry.
    h.setBackInProgress(true)
    assertTrue(!h.isCallbackEnabled && ours().isEmpty())
  }

  @Test fun cancelFinishesPendingFragmentRecord() {
    val f = FragmentStack()
    val record = BackStackRecord()
    f.backStack += record
    f.pendingBackRecord = record
    f.pendingActions += Runnable { record.backInProgress = true }
    var cancels = 0
    f.backListeners += OnBackStackChangedListener { cancels++ }
    // Cancelling runs the queued action, leaves the record uncommitted, re-enables the fragment
    // callback, clears the pending record and notifies the listener once.
    f.backCallback.let { PredictiveBackHandler(it, OnBackPressedCallbackInfo(it, Owner())).onBackCancelled() }
    assertTrue(record.backInProgress && record.committed == false && f.backCallback.enabled && f.pendingBackRecord == null)
    assertEquals(1, cancels)
  }
}
