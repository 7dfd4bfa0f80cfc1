// Stand-in for the Mapbox plugin's pigeon messages sent from Dart (outside code, not served).
package com.mapbox.maps.mapbox_maps.pigeons

class FeaturesetDescriptor

class AttributionSettings(val enabled: Boolean? = null, val marginLeft: Double? = null)

class CompassSettings(val enabled: Boolean? = null, val marginTop: Double? = null)

class GesturesSettings(val rotateEnabled: Boolean? = null, val pitchEnabled: Boolean? = null)

class IndoorSelectorSettings(val enabled: Boolean? = null, val marginTop: Double? = null)

class LogoSettings(val enabled: Boolean? = null, val marginLeft: Double? = null)

class ScaleBarSettings(val enabled: Boolean? = null, val marginTop: Double? = null)
