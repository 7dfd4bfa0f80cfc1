/*
 * Tests location plugin pieces under Robolectric: the provider-status and tracking stream handler,
 * the puck settings builder and its TypedArray initializer, the settings-failure callback and the
 * permission result handler. A single sink records success events as they are and errors as their
 * code alone into events. Each assertion on events therefore checks the whole sequence sent during
 * the test. Broadcasts and state changes take effect only after idle() runs the main looper.
 */
package location

import android.app.*
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color.RED
import android.location.LocationManager
import android.os.Looper
import app.bridge.CallbackHandler
import app.permissions.PermissionResultHandler
import com.google.android.gms.common.api.*
import location.receiver.*
import location.result.ErrorReporter
import location.settings.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import plugin.EventChannelSink
import puck.*
import requests.PendingPermissionRequest
import status.ProviderState.*

@RunWith(RobolectricTestRunner::class)
class LocationTest {
  private val app = RuntimeEnvironment.getApplication()
  private val events = ArrayList<Any?>()
  // One object serves as both event sink and error reporter, so results and errors land in one
  // ordered list.
  private val sink = object : EventChannelSink, ErrorReporter {
    override fun success(event: Any?) { events += event }
    override fun error(code: String?, message: String?, details: Any?) { events += code }
  }
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  @Test fun providerStream() {
    val h = ProviderStatusStreamHandler(0)
    // With no context set yet, onListen registers nothing and receiverOrHandler stays null.
    h.onListen(null, sink)
    assertNull(h.receiverOrHandler)
    h.contextOrState = app
    h.onListen(null, sink)
    // Turning location off before the broadcast makes the handler send false.
    shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
    val changed = Intent(LocationManager.PROVIDERS_CHANGED_ACTION)
    app.sendBroadcast(changed); idle()
    h.onCancel(null)
    // After onCancel the same broadcast adds nothing, leaving exactly one event.
    app.sendBroadcast(changed); idle()
    assertEquals(listOf(false), events)
  }

  @Test fun trackingStream() {
    val h = ProviderStatusStreamHandler(1)
    h.onListen(null, sink)
    // Only START's ordinal is expected: neither the first STOP nor the repeated START sends
    // anything.
    listOf(STOP, START, START).forEach(h::setState); idle()
    h.onCancel(null)
    // A state set after onCancel sends nothing.
    h.setState(STOP); idle()
    assertEquals(listOf(START.ordinal), events)
  }

  @Test fun puckSettings() {
    val puck = LocationPuck()
    val builder = LocationComponentSettingsBuilder(puck)
    val defaults = LocationComponentSettings(false, false, 0xFF4A90E2.toInt(), 10f, false, 0x4D89CFF0, 0x4D89CFF0, null, null, false, PuckType.HEADING, null, puck)
    assertEquals(defaults, builder.build())
    LocationComponentSettingsInitializer(object : TypedArray(app.resources) {
      // Only color index 93 and int index 91 differ; every other getter returns the caller's
      // default.
      override fun getColor(i: Int, d: Int) = if (i == 93) RED else d
      override fun getInt(i: Int, d: Int) = if (i == 91) 1 else d
      override fun getBoolean(i: Int, d: Boolean) = d
      override fun getDimension(i: Int, d: Float) = d
      override fun getString(i: Int): String? = null
    }, 2f, true).invoke(builder)
    // The expected size of 20f is the default 10f times the 2f argument, and enabled matches the
    // true argument.
    assertEquals(defaults.copy(puckColor = RED, puckSize = 20f, locationComponentEnabled = true, puckType = PuckType.COURSE), builder.build())
  }

  @Test fun settingsFailure() {
    val activity = Robolectric.setupActivity(Activity::class.java)
    val status = Status(6, null, PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
    // Kind 99 with a resolver holding a started activity, reporting errors to the shared sink.
    val h = CallbackHandler(99, LocationResolver().also { it.activity = activity }, sink)
    h.onFailure(ResolvableApiException(status))
    // The first resolvable failure starts the resolution with request code 4097 and adds no event.
    assertEquals(4097, shadowOf(activity).lastIntentSenderRequest.requestCode)
    shadowOf(activity).setThrowIntentSenderException(true)
    // A throwing intent sender and a plain Exception both give SERVICE_STATUS_ERROR; status 8502
    // gives SERVICE_STATUS_DISABLED.
    listOf(ResolvableApiException(status), ResolvableApiException(Status(8502)), Exception()).forEach(h::onFailure)
    assertEquals(listOf("SERVICE_STATUS_ERROR", "SERVICE_STATUS_DISABLED", "SERVICE_STATUS_ERROR"), events)
  }

  @Test fun permissionResult() {
    val h = PermissionResultHandler()
    val (granted, denied) = PendingPermissionRequest() to PendingPermissionRequest()
    val fine = arrayOf("android.permission.ACCESS_FINE_LOCATION")
    h.pendingRequest = granted
    // With request code 1001 and a grant of 0, the first answer is true; the repeat is false once
    // the request has been answered.
    val answers = MutableList(2) { h.onRequestPermissionsResult(1001, fine, intArrayOf(0)) }
    h.pendingRequest = denied
    // Request code 42 is not handled, so it answers false.
    answers += h.onRequestPermissionsResult(42, fine, intArrayOf(0))
    answers += h.onRequestPermissionsResult(1001, arrayOf(), intArrayOf())
    // An empty result for 1001 is handled (true) but leaves the denied request false, while the
    // granted request completed true.
    assertEquals(listOf(true, false, false, true, true, false), answers + granted.result.get() + denied.result.get())
  }
}
