/*
 * Applied to a LocationComponentSettingsBuilder, this fills each field from a fixed TypedArray
 * index, with a fallback for absent attributes.
 */
package location.settings

import android.content.res.TypedArray
import android.graphics.Color
import puck.PuckType

/** Copies the location component attributes (by styleable index) from [array] into the builder. */
internal class LocationComponentSettingsInitializer(private val array: TypedArray, private val scale: Float, private val enabled: Boolean) :
  (LocationComponentSettingsBuilder) -> Unit {
  override fun invoke(builder: LocationComponentSettingsBuilder) {
    with(builder) {
      shadowEnabled = array.getBoolean(52, false)
      pulsingEnabled = array.getBoolean(94, false)
      puckColor = array.getColor(93, Color.parseColor("#4A90E2"))
      // With scale 2 and no attribute set, the puck size becomes 20.
      puckSize = array.getDimension(95, 10f * scale)
      accuracyVisible = array.getBoolean(96, false)
      accuracyFillColor = array.getColor(51, Color.parseColor("#4d89cff0"))
      accuracyBorderColor = array.getColor(50, Color.parseColor("#4d89cff0"))
      // getString returns null for an absent attribute, which leaves that image unset.
      topImage = array.getString(53)
      bearingImage = array.getString(54)
      // This flag comes from the constructor, not from the array.
      locationComponentEnabled = enabled
      // The stored integer is used as an ordinal, so 0 selects the first PuckType. A value outside
      // the enum's range throws ArrayIndexOutOfBoundsException.
      puckType = PuckType.values()[array.getInt(91, 0)]
      shadowImage = array.getString(97)
    }
  }

}
