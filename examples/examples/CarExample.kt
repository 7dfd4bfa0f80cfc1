/*
 * A Robolectric test that plays the car host with a fake messenger. The Dart side of
 * ActionRegistry.CHANNEL records each action it receives and replies with whatever phone currently
 * holds. The test opens the session's first screen, then taps actions by title on whichever screen
 * is on top. After "Current ride" pushes the ride screen, later taps hit that screen. Reassigning
 * phone between the two "Navigate" taps changes the reply each one gets.
 */
package examples

import android.content.Intent
import androidx.car.app.CarHost
import androidx.car.app.r_2
import androidx.car.app.u_2
import app.dortatec.*
import bridge.BinaryMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plays the car host: binds the service, shows its screens' templates, taps their actions and shows what it recorded. */
@RunWith(RobolectricTestRunner::class)
class CarExample {
  @Test fun run() {
    val host = CarHost()
    val car = r_2(u_2(host))
    val sent = ArrayList<Any?>()
    var phone: Any? = mapOf("success" to true)
    ActionRegistry.messenger = BinaryMessenger().also { it.dartSide[ActionRegistry.CHANNEL] = { a -> sent += a; phone } }
    val session = DriverCarAppService().onCreateSession().also { it.carContext = car }
    car.screenManager.push(session.onCreateScreen(Intent()))
    // Looks only at the top screen's current template; first throws NoSuchElementException if no
    // action has that title.
    fun tap(title: String) = car.screenManager.top.onGetTemplate().actions.first { it.title == title }.onClickListener.onClick()
    tap("Go online")
    tap("Current ride")
    tap("Accept")
    phone = mapOf("lat" to 52.52, "lng" to 13.405)
    tap("Navigate")
    phone = mapOf("success" to true)
    tap("Navigate")
    println("actions sent: $sent")
    host.started.forEach { println("started: ${it.action} ${it.data}") }
    println("messages: ${host.messages}, refreshes: ${host.invalidations}")
  }
}
