// Stand-in for the Mapbox plugin's mappings that copy Dart ornament settings onto the map's settings (outside code, not served).
package com.mapbox.maps.mapbox_maps.mapping

import android.content.Context
import app.attribution.AttributionSettingsOwner
import app.compass.CompassSettingsOwner
import app.gestures.GesturesSettingsOwner
import app.indoor.IndoorSelectorSettingsOwner
import app.logo.LogoSettingsOwner
import app.scalebar.ScaleBarSettingsOwner
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings

/** Dart sends margins in logical pixels (dp); the map takes device pixels. */
private fun Double.toPixels(context: Context): Float = (this * context.resources.displayMetrics.density).toFloat()

// Each mapping copies only the values Dart set and leaves the others as they are.
object AttributionMappingsKt {
  @JvmStatic fun a(settings: AttributionSettings, context: Context, owner: AttributionSettingsOwner) {
    settings.enabled?.let { owner.enabled = it }
    settings.marginLeft?.let { owner.marginLeft = it.toPixels(context) }
  }
}

object CompassMappingsKt {
  @JvmStatic fun a(settings: CompassSettings, context: Context, owner: CompassSettingsOwner) {
    settings.enabled?.let { owner.enabled = it }
    settings.marginTop?.let { owner.marginTop = it.toPixels(context) }
  }
}

object GesturesMappingsKt {
  /**
   * This stub copies only the rotate and pitch flags; the Mapbox plugin's real gestures mapping
   * also copies the other gesture settings Dart sends, such as scroll and pinch-to-zoom.
   */
  @JvmStatic fun a(settings: GesturesSettings, context: Context, owner: GesturesSettingsOwner) {
    settings.rotateEnabled?.let { owner.rotateEnabled = it }
    settings.pitchEnabled?.let { owner.pitchEnabled = it }
  }
}

object IndoorSelectorMappingsKt {
  @JvmStatic fun a(settings: IndoorSelectorSettings, context: Context, owner: IndoorSelectorSettingsOwner) {
    settings.enabled?.let { owner.enabled = it }
    settings.marginTop?.let { owner.marginTop = it.toPixels(context) }
  }
}

object LogoMappingsKt {
  @JvmStatic fun a(settings: LogoSettings, context: Context, owner: LogoSettingsOwner) {
    settings.enabled?.let { owner.enabled = it }
    settings.marginLeft?.let { owner.marginLeft = it.toPixels(context) }
  }
}

object ScaleBarMappingsKt {
  @JvmStatic fun a(settings: ScaleBarSettings, context: Context, owner: ScaleBarSettingsOwner) {
    settings.enabled?.let { owner.enabled = it }
    settings.marginTop?.let { owner.marginTop = it.toPixels(context) }
  }
}
