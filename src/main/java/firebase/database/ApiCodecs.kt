package firebase.database

import bridge.MessageCodec

/** The codec of the database channels; the engine messenger carries the pigeon objects as they are. */
object ApiCodecs {
  val codec: Lazy<MessageCodec> = lazy { object : MessageCodec {} }
}
