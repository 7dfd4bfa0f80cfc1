package util

import androidx.car.app.x_2

object CarUtils {
  /** A reply map with an "error" shows it on the car screen; any other reply refreshes the screen. */
  @JvmStatic
  fun handleResult(screen: x_2, resp: Any?) {
    val error = (resp as? Map<*, *>)?.get("error")
    if (error != null) showError(screen, error.toString()) else screen.invalidate()
  }

  @JvmStatic
  fun showError(screen: x_2, message: String) {
    screen.a.showToast(message)
  }
}
