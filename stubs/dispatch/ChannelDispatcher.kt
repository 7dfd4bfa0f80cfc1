// Stand-in for the Flutter engine's basic message channel over the stand-in messenger.
package dispatch

import app.channel.ResultListener
import bridge.BinaryMessenger
import bridge.MessageCodec
import bridge.MessageHandler

class ChannelDispatcher(val messenger: BinaryMessenger, val name: String, val codec: MessageCodec, val taskQueue: Any?) {
  fun send(message: Any?, callback: ResultListener?) = messenger.send(name, message, callback)

  fun setMessageHandler(handler: MessageHandler?) = messenger.setMessageHandler(name, handler)
}
