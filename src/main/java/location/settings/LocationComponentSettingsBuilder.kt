/*
 * Collects location puck display settings in mutable fields that start with fixed defaults.
 * LocationComponentSettingsInitializer overwrites them from styled attributes, and build copies
 * the current values into LocationComponentSettings in constructor order.
 */
package location.settings

import android.graphics.Color
import puck.LocationPuck
import puck.PuckType

internal class LocationComponentSettingsBuilder(var locationPuck: LocationPuck) {
  var shadowEnabled: Boolean = false
  var pulsingEnabled: Boolean = false
  /**
   * The initializer falls back to these same colors when its attributes are absent.
   */
  var puckColor: Int = Color.parseColor("#4A90E2")
  /**
   * This default is unscaled, whereas the initializer's fallback multiplies 10 by its scale.
   */
  var puckSize: Float = 10f
  var accuracyVisible: Boolean = false
  var accuracyFillColor: Int = Color.parseColor("#4d89cff0")
  var accuracyBorderColor: Int = Color.parseColor("#4d89cff0")
  var topImage: String? = null
  var bearingImage: String? = null
  var locationComponentEnabled: Boolean = false
  var puckType: PuckType = PuckType.HEADING
  var shadowImage: String? = null

  fun build(): LocationComponentSettings =
    LocationComponentSettings(
      shadowEnabled,
      pulsingEnabled,
      puckColor,
      puckSize,
      accuracyVisible,
      accuracyFillColor,
      accuracyBorderColor,
      topImage,
      bearingImage,
      locationComponentEnabled,
      puckType,
      shadowImage,
      locationPuck,
    )
}
