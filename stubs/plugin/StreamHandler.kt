// Stand-in for the Flutter engine's event-channel stream handler interface (outside code, not served).
package plugin

interface StreamHandler {
  fun onListen(arguments: Any?, events: EventSink)

  fun onCancel(arguments: Any?)
}
