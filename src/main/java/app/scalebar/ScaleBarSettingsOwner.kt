package app.scalebar

/** The map's scale bar settings; margins in device pixels. */
class ScaleBarSettingsOwner {
  var enabled = true
  var marginTop = 0f
}
