package app.compass

/** The map's compass settings; margins in device pixels. */
class CompassSettingsOwner {
  var enabled = true
  var marginTop = 0f
}
