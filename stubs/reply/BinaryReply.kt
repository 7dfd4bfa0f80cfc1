// Stand-in for the Flutter engine's reply to an incoming channel message (outside code, not served).
package reply

fun interface BinaryReply {
  fun reply(reply: Any?)
}
