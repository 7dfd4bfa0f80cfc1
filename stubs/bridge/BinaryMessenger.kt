// Stand-in for the Flutter engine's messenger: routes channel messages and event-channel listens to a scripted Dart side.
package bridge

import app.channel.ResultListener
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import plugin.EventChannelSink
import plugin.StreamHandler
import reply.BinaryReply

class BinaryMessenger {
  private val handlers = ConcurrentHashMap<String, MessageHandler>()
  private val streams = ConcurrentHashMap<String, StreamHandler>()

  /** The Dart side: channel name to the function that answers a message the platform sends. */
  val dartSide = ConcurrentHashMap<String, (Any?) -> Any?>()

  /** Platform to Dart; a channel nobody listens on replies null. */
  fun send(channel: String, message: Any?, callback: ResultListener?) {
    val reply = dartSide[channel]?.invoke(message)
    callback?.onReply(reply)
  }

  fun setMessageHandler(channel: String, handler: MessageHandler?) {
    if (handler == null) handlers.remove(channel) else handlers[channel] = handler
  }

  fun setStreamHandler(channel: String, handler: StreamHandler?) {
    if (handler == null) streams.remove(channel) else streams[channel] = handler
  }

  /** Dart to platform; with no handler the reply is null, as the engine does. */
  fun deliver(channel: String, message: Any?, reply: BinaryReply) =
    handlers[channel]?.handle(message, reply) ?: reply.reply(null)

  /** Dart listens on an event channel; the returned sink records what the platform sends. */
  fun listen(channel: String, arguments: Any?): Sink = Sink().also { streams.getValue(channel).onListen(arguments, it) }

  fun cancel(channel: String, arguments: Any?) = streams[channel]?.onCancel(arguments)

  /** Events as sent; an error is recorded as a Triple of code, message and details. */
  class Sink : EventChannelSink {
    val events: MutableList<Any?> = Collections.synchronizedList(ArrayList())

    override fun success(event: Any?) {
      events.add(event)
    }

    override fun error(code: String?, message: String?, details: Any?) {
      events.add(Triple(code, message, details))
    }
  }
}
