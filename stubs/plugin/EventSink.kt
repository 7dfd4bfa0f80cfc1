// Stand-in for the Flutter engine's event sink interface (outside code, not served).
package plugin

interface EventSink {
  fun success(event: Any?)

  fun error(code: String?, message: String?, details: Any?)
}
