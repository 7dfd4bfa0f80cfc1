package app.attribution

/** The map's attribution settings; margins in device pixels. */
class ResponseBuilder {
  var enabled = true
  var marginLeft = 0f
}
