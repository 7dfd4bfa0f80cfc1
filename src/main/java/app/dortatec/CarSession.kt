package app.dortatec

import androidx.car.app.r_2
import androidx.car.app.x_2

/** The car screen of the current ride; its accept, advance and navigate actions are [RideActionClick]s. */
class CarSession(carContext: r_2) : x_2(carContext)
