package app.gestures

/** The map's gesture settings. */
class GesturesSettingsOwner {
  var rotateEnabled = true
  var pitchEnabled = true
}
