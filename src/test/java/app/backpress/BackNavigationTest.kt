package app.backpress

import android.window.*
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.Event.*
import callback.BackPressCallback
import fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackNavigationTest {
  class Owner(var state: Lifecycle.State = Lifecycle.State.STARTED) : LifecycleOwner {
    val observers = ArrayList<LifecycleObserver>()
    override val lifecycle = object : Lifecycle() {
      override val currentState get() = state
      override fun addObserver(observer: LifecycleObserver) { observers += observer }
      override fun removeObserver(observer: LifecycleObserver) { observers -= observer }
    }
    fun send(e: Lifecycle.Event) { state = e.targetState; observers.toList().forEach { (it as LifecycleEventObserver).onStateChanged(this, e) } }
  }

  class Cb(enabled: Boolean, var presses: Int = 0) : BackPressCallback(enabled) {
    override fun handleOnBackPressed() { presses++ }
  }

  private val platform = HashMap<OnBackInvokedCallback, Int>()
  private var fallbacks = 0
  private val back = OnBackInvokedHandler { fallbacks++ }.also {
    it.register(object : OnBackInvokedDispatcher {
      override fun registerOnBackInvokedCallback(p: Int, cb: OnBackInvokedCallback) { platform[cb] = p }
      override fun unregisterOnBackInvokedCallback(cb: OnBackInvokedCallback) { platform.remove(cb) }
    })
  }.dispatcher

  @Test fun backReachesNewestEnabledHandlerElseFallback() {
    val (a, b) = Cb(true) to Cb(true)
    back.addCallback(Owner(), a)
    back.addCallback(Owner(), b)
    assertEquals(listOf(0), platform.values.toList())
    platform.keys.single().onBackInvoked()
    b.enabled = false
    platform.keys.single().onBackInvoked()
    back.addCallback(Owner(), Cb(true), 0)
    assertEquals(listOf(1, 1, setOf(0, 1000000)), listOf(a.presses, b.presses, platform.values.toSet()))
    back.stack.handlers.forEach { it.setEnabled(false) }
    back.onBackPressed()
    assertTrue(platform.isEmpty() && fallbacks == 1)
  }

  @Test fun lifecycleGatesHandlerAndDestroyUnregisters() {
    val owner = Owner(Lifecycle.State.CREATED)
    val h = back.addCallback(owner, Cb(true))
    assertEquals(listOf(false, true, false), listOf(ON_CREATE, ON_START, ON_STOP).map { owner.send(it); h.isCallbackEnabled })
    owner.send(ON_DESTROY)
    assertTrue(h.dispatcher == null && owner.observers.isEmpty() && back.callbacks.isEmpty())
    val other = Owner()
    val kept = back.addCallback(other, Cb(true))
    (other.observers.single() as AutoCloseable).close()
    assertTrue(other.observers.isEmpty() && kept.dispatcher == back)
  }

  @Test fun unregisterCancelsRunningGestureOnce() {
    val f = FragmentStack()
    f.backStack += BackStackRecord()
    f.refreshBackCallback()
    val h = back.addCallback(Owner(), f.backCallback)
    (platform.keys.single() as OnBackAnimationCallback).onBackStarted(BackEvent(0f, 0f, 0f, 0))
    f.pendingBackRecord = f.backStack[0]
    assertSame(h, back.stack.activeHandler)
    repeat(2) { h.unregister() }
    assertEquals(false, f.backStack[0].committed)
    assertNull(back.stack.activeHandler ?: back.stack.activeEvent ?: h.dispatcher)
    assertTrue(back.stack.progressState == 0 && back.stack.handlers.isEmpty() && platform.isEmpty())
  }

  @Test fun enabledNeedsBothFlags() {
    val h = back.addCallback(Owner(), Cb(false))
    h.setEnabled(true)
    assertEquals(1, platform.size)
    h.setBackInProgress(true)
    assertTrue(!h.isCallbackEnabled && platform.isEmpty())
  }

  @Test fun cancelFinishesPendingFragmentRecord() {
    val f = FragmentStack()
    val record = BackStackRecord()
    f.backStack += record
    f.pendingBackRecord = record
    f.pendingActions += Runnable { record.backInProgress = true }
    f.backCallback.let { PredictiveBackHandler(it, OnBackPressedCallbackInfo(it, Owner())).onBackCancelled() }
    assertTrue(record.backInProgress && record.committed == false && f.backCallback.enabled && f.pendingBackRecord == null)
  }
}
