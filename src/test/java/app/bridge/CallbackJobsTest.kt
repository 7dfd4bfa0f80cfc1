/*
 * Checks small callback and job helpers, one per test, by feeding them completed Tasks, recording
 * lambdas or Robolectric shadows and asserting on what they record or return.
 */
package app.bridge

import android.content.*
import android.content.pm.PackageManager
import android.os.*
import app.callbacks.CallbackAdapter
import app.common.PlatformInfoRequest
import app.components.*
import app.deferred.*
import app.handlers.HandlerHolder
import app.messaging.*
import app.platform.PlatformInfo
import app.sink.TaskSink
import com.google.android.gms.tasks.TaskCompletionSource
import credentials.playservices.callbacks.SwitchLambda
import java.util.concurrent.*
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class CallbackJobsTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test fun deferredValueRelaysToAllHandlers() {
    val order = mutableListOf<Any?>()
    val deferred = DeferredValue()
    val executor = Executors.newSingleThreadExecutor()
    // Handlers added before the value is set wait, then run in the order they were added.
    deferred.whenAvailable { order += "a" }
    deferred.whenAvailable { order += "b" }
    deferred.whenAvailable(CallbackHandler(0, executor, TaskTarget { order += it }))
    deferred.set(TaskSink())
    (deferred.get() as TaskSink).publish("token")
    // The third handler receives the published token on the executor thread, so the test waits for
    // that thread to finish before reading order.
    executor.shutdown()
    executor.awaitTermination(5, TimeUnit.SECONDS)
    assertEquals(listOf("a", "b", "token"), order)
  }

  @Test fun platformInfo() {
    val container = ComponentContainer(app, emptyList())
    val sdk = app.applicationInfo
    // Kinds 13 and 14 give the target and minimum SDK; kinds 15 and 0 give empty strings until a
    // watch feature and an installer exist.
    fun infos() = listOf(13, 14, 15, 0).map { CallbackHandler(15, "k", PlatformInfoRequest(it)).resolve(container) }
    assertEquals(listOf("${sdk.targetSdkVersion}", "${sdk.minSdkVersion}", "", "").map { PlatformInfo("k", it) }, infos())
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WATCH, true)
    app.packageManager.setInstallerPackageName(app.packageName, "a b/c")
    // With the watch feature set, kind 15 reports "watch", and the installer name has its space
    // and slash turned into underscores.
    assertEquals(listOf("watch", "a_b_c"), infos().drop(2).map { (it as PlatformInfo).value })
  }

  @Test fun factoryTraceEndsOnThrow() {
    val container = ComponentContainer(app, listOf(
      ComponentDefinition("fire-core", String::class.java) { it.get(Context::class.java).packageName },
      ComponentDefinition("fire-bad", Integer::class.java) { error("boom") }))
    assertEquals(app.packageName, container.get(String::class.java))
    // The second factory throws, yet every trace section must be closed and both component names
    // recorded in order.
    assertThrows(IllegalStateException::class.java) { container.get(Integer::class.java) }
    assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    assertEquals(listOf("fire-core", "fire-bad"), ShadowTrace.getPreviousSections().toList())
  }

  @Test fun finishedRequestLeavesPending() {
    val registry = ListenerRegistry { it.run() }
    val source = TaskCompletionSource<Any?>()
    var starts = 0
    val first = registry.request("a") { starts++; source.task }
    // A second request for a key that is still pending returns the same Task without starting new
    // work; completion removes the key.
    assertSame(first, registry.request("a") { starts++; source.task })
    source.setResult("done")
    assertEquals(listOf(false, 1, "done"), listOf(registry.pending.containsKey("a"), starts, first.result))
  }

  @Test fun intentReportedOnAnyOutcome() {
    var idle = 0
    val tracker = IntentWorkTracker { idle++ }
    val (a, b) = List(2) { TaskCompletionSource<Any?>() }
    tracker.process(Intent("a")) { a.task }
    tracker.process(Intent("b")) { b.task }
    // The idle callback waits for both intents and fires once the second one ends, even though it
    // fails.
    a.setResult(null)
    assertEquals(0, idle)
    b.setException(Exception())
    assertEquals(1, idle)
  }

  @Test fun keyEventReply() {
    val seen = mutableListOf<Boolean>()
    val responder = object : J0.b_2 { override fun f(handled: Boolean) { seen += handled } }
    val adapter = CallbackAdapter(CallbackAdapter(responder, 0), 0)
    // Only an explicit true counts as handled; a null reply, a null or missing field and a
    // non-boolean value all give false, and three of these replies are logged.
    listOf("{\"handled\":true}", null, "{\"handled\":null}", "{}", "{\"handled\":\"maybe\"}")
      .forEach { adapter.b(it?.let(::JSONObject)) }
    assertEquals(listOf(true, false, false, false, false), seen)
    assertEquals(3, ShadowLog.getLogsForTag("KeyEventChannel").size)
  }

  @Test fun sequenceMinusDropsFirstMatch() {
    // Kind 8 rejects only the first "b" it sees, so the later "b" passes the filter.
    val predicate = SwitchLambda(8, Ref.BooleanRef(), "b") as (String) -> Boolean
    assertEquals(listOf("a", "c", "b"), sequenceOf("a", "b", "c", "b").filter(predicate).toList())
  }

  @Test fun cancelHookUnschedules() {
    val holder = HandlerHolder(Handler(Looper.getMainLooper()))
    var ran = 0
    holder.schedule(100) { ran += 1 }
    // Calling the function returned by schedule cancels that task, so after 200 ms only the first
    // task has added to ran.
    holder.schedule(100) { ran += 10 }(null)
    shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
    assertEquals(1, ran)
  }
}
