package app.dortatec

import android.content.Intent
import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.x_2

/** The program's start on the car host: its session opens on the [RideService] screen. */
class DriverCarAppService : CarAppService() {
  override fun onCreateSession(): Session =
    object : Session() {
      override fun onCreateScreen(intent: Intent): x_2 = RideService(carContext)
    }
}
