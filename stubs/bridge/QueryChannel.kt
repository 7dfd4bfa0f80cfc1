// Stand-in for the Flutter engine's event channel: registers its stream handler with the messenger.
package bridge

import plugin.StreamHandler

class QueryChannel(val messenger: BinaryMessenger, val name: String) {
  fun setStreamHandler(handler: StreamHandler?) = messenger.setStreamHandler(name, handler)
}
