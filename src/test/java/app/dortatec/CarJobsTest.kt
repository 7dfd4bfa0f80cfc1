/*
 * Drives the car app's screens and actions against a recording CarHost, using a messenger that
 * logs each argument sent on the action channel and answers with phoneReply. Tests check the calls
 * sent, screen invalidations, error toasts and navigation intents.
 */
package app.dortatec

import android.content.Intent
import android.os.Looper
import androidx.car.app.CarHost
import androidx.car.app.r_2
import androidx.car.app.u_2
import bridge.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarJobsTest {
  private val host = CarHost()
  private val context = r_2(u_2(host))
  private val sent = mutableListOf<Any?>()
  private var phoneReply: Any? = mapOf("success" to true)

  @Before fun connectPhone() {
    // Installed before each test, so every phone call is recorded and gets whatever phoneReply
    // holds at that moment.
    ActionRegistry.messenger = BinaryMessenger().also { it.dartSide[ActionRegistry.CHANNEL] = { a -> sent.add(a); phoneReply } }
  }

  @Test fun carHostReachesEveryActionThroughTheTemplates() {
    val session = DriverCarAppService().onCreateSession().also { it.carContext = context }
    context.screenManager.push(session.onCreateScreen(Intent()))
    fun tap(vararg titles: String) = titles.forEach { title ->
      context.screenManager.top.onGetTemplate().actions.single { it.title == title }.onClickListener.onClick()
    }
    tap("Go online", "Go offline", "Current ride")
    phoneReply = mapOf("lat" to 52.52, "lng" to 13.405)
    tap("Accept", "Arrived", "Start trip", "Navigate", "Sync")
    // Eight taps give seven calls, so one tap sends nothing; the geo reply feeds the navigate
    // intent.
    assertEquals(listOf("goOnline", "goOffline", "acceptRide", "advanceRide", "advanceRide", "navigate", ""), sent)
    assertEquals("geo:52.52,13.405", host.started.single().data.toString())
    assertEquals(5, host.invalidations)
  }

  @Test fun toggleGoesOnlineAndOffline() {
    val service = RideService(context)
    // Kind 1 goes online and kind 0 goes offline; the error reply is shown as a toast instead of
    // invalidating the screen.
    ConnectionToggleAction(service, 1).invoke()
    phoneReply = mapOf("error" to "Not logged in")
    ConnectionToggleAction(service, 0).invoke()
    assertEquals(listOf("goOnline", "goOffline"), sent)
    assertEquals(1, host.invalidations)
    assertEquals(listOf("Not logged in"), host.messages)
  }

  @Test fun navigateStartsNavigationOrSaysWhyNot() {
    val session = CarSession(context)
    phoneReply = mapOf("lat" to 52.52, "lng" to 13.405)
    RideActionClick(session, 3).invoke()
    assertEquals("androidx.car.app.action.NAVIGATE", host.started.single().action)
    assertEquals("geo:52.52,13.405", host.started.single().data.toString())
    // Once starting fails, and again when lat is not a number, a message explains why and nothing
    // more is started.
    host.failing = true
    RideActionClick(session, 3).invoke()
    phoneReply = mapOf("lat" to "x", "lng" to 13.405)
    RideActionClick(session, 3).invoke()
    assertEquals(listOf("No navigation app available", "No address to navigate to"), host.messages)
    assertEquals(1, host.started.size)
  }

  @Test fun scheduledUpdateRunsOnMainLooper() {
    val updater = ScreenUpdater(RideService(context))
    // Both kinds only post the invalidation to the main looper, so nothing happens until the
    // looper is idled.
    ScheduleTask(updater, 0).invoke()
    ScheduleTask(updater, 1).invoke()
    assertEquals(0, host.invalidations)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(2, host.invalidations)
  }
}
