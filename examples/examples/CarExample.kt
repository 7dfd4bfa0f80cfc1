package examples

import androidx.car.app.CarHost
import androidx.car.app.r_2
import androidx.car.app.u_2
import app.dortatec.*
import bridge.BinaryMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plays the car host: binds the session, taps its actions and shows what the host recorded. */
@RunWith(RobolectricTestRunner::class)
class CarExample {
  @Test fun run() {
    val host = CarHost()
    val car = r_2(u_2(host))
    val sent = ArrayList<Any?>()
    var phone: Any? = mapOf("success" to true)
    ActionRegistry.messenger = BinaryMessenger().also { it.dartSide[ActionRegistry.CHANNEL] = { a -> sent += a; phone } }
    val session = CarSession(car)
    ConnectionToggleAction(RideService(car), 1).invoke()
    RideActionClick(session, 1).invoke()
    phone = mapOf("lat" to 52.52, "lng" to 13.405)
    RideActionClick(session, 3).invoke()
    phone = mapOf("success" to true)
    RideActionClick(session, 3).invoke()
    println("actions sent: $sent")
    host.started.forEach { println("started: ${it.action} ${it.data}") }
    println("messages: ${host.messages}, refreshes: ${host.invalidations}")
  }
}
