package listeners

import bridge.QueryChannel
import firebase.database.DatabaseRegistry

/** Kind 19: a query stream ended, so its channel [target] is cleared and dropped from the registry [argument]. */
class ChannelCallback(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
  override fun run() {
    val channel = target as QueryChannel
    channel.setStreamHandler(null)
    (argument as DatabaseRegistry).streamHandlers.remove(channel)
  }
}
