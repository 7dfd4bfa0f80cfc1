// Stand-in for the map SDK's location component settings (not served), in its builder's order and names.
package location.settings

import puck.LocationPuck
import puck.PuckType

data class LocationComponentSettings(
  val shadowEnabled: Boolean,
  val pulsingEnabled: Boolean,
  val puckColor: Int,
  val puckSize: Float,
  val accuracyVisible: Boolean,
  val accuracyFillColor: Int,
  val accuracyBorderColor: Int,
  val topImage: String?,
  val bearingImage: String?,
  val locationComponentEnabled: Boolean,
  val puckType: PuckType,
  val shadowImage: String?,
  val locationPuck: LocationPuck,
)
