/*
 * Driver screen with three actions. Two are ConnectionToggleActions with kinds 1 and 0. The third
 * pushes a CarSession built on a onto a's screen manager.
 */
package app.dortatec

import androidx.car.app.model.Action
import androidx.car.app.model.Template
import androidx.car.app.r_2
import androidx.car.app.x_2

/** The car screen with the go-online / go-offline toggle ([ConnectionToggleAction]). */
class RideService(carContext: r_2) : x_2(carContext) {
  /**
   * The template and its actions are built anew on each call.
   */
  override fun onGetTemplate() =
    Template(
      "Driver",
      listOf(
        Action("Go online") { ConnectionToggleAction(this, 1).invoke() },
        Action("Go offline") { ConnectionToggleAction(this, 0).invoke() },
        Action("Current ride") { a.screenManager.push(CarSession(a)) },
      ),
    )
}
