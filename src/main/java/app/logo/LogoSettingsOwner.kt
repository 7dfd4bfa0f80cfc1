package app.logo

/** The map's logo settings; margins in device pixels. */
class LogoSettingsOwner {
  var enabled = true
  var marginLeft = 0f
}
