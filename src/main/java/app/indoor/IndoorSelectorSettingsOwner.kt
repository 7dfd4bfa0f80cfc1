package app.indoor

/** The map's indoor floor selector settings; margins in device pixels. */
class IndoorSelectorSettingsOwner {
  var enabled = true
  var marginTop = 0f
}
