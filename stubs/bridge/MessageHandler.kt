// Stand-in for the Flutter engine's channel message handler interface (outside code, not served).
package bridge

import reply.BinaryReply

fun interface MessageHandler {
  fun handle(message: Any?, reply: BinaryReply)
}
