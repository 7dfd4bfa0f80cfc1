package app.dortatec

import androidx.car.app.r_2
import androidx.car.app.x_2

/** The car screen with the go-online / go-offline toggle ([ConnectionToggleAction]). */
class RideService(carContext: r_2) : x_2(carContext)
