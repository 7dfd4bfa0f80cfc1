package app.dortatec

import androidx.car.app.model.Action
import androidx.car.app.model.Template
import androidx.car.app.r_2
import androidx.car.app.x_2

/** The car screen of the current ride; its accept, advance and navigate actions are [RideActionClick]s. */
class CarSession(carContext: r_2) : x_2(carContext) {
  override fun onGetTemplate() =
    Template(
      "Current ride",
      listOf(
        Action("Accept") { RideActionClick(this, 1).invoke() },
        Action("Arrived") { RideActionClick(this, 0).invoke() },
        Action("Start trip") { RideActionClick(this, 2).invoke() },
        Action("Navigate") { RideActionClick(this, 3).invoke() },
        Action("Sync", ActionClickListener()),
      ),
    )
}
