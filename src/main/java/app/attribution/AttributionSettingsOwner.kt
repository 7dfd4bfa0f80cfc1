package app.attribution

/** The map's attribution settings; margins in device pixels. */
class AttributionSettingsOwner {
  var enabled = true
  var marginLeft = 0f
}
