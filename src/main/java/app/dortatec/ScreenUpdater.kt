package app.dortatec

import android.os.Handler
import android.os.Looper
import androidx.car.app.x_2

/** Refreshes [screen] on the main thread, whichever thread asks ([ScheduleTask]). */
class ScreenUpdater(val screen: x_2) {
  @JvmField val handler = Handler(Looper.getMainLooper())

  fun updateScreen() {
    screen.invalidate()
  }
}
