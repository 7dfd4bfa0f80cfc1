/*
 * Connects a Dart event-channel subscription to a query: onListen attaches a value listener, and
 * onCancel detaches it, clears it, then runs onDispose.
 */
package firebase.database

import plugin.EventSink
import plugin.StreamHandler
import realtime.Query

/** Streams a query's value events to the event channel while Dart listens. */
class QueryStreamHandler(val query: Query, val onDispose: Runnable) : StreamHandler {
  private var listener: ValueStreamHandler? = null

  override fun onListen(arguments: Any?, events: EventSink) {
    val eventType = (arguments as Map<*, *>)["eventType"] as String
    // Only the "value" type attaches a listener; with any other type none is kept, and onCancel
    // just runs onDispose.
    if (eventType == "value") listener = ValueStreamHandler(events, eventType).also { query.addValueEventListener(it) }
  }

  override fun onCancel(arguments: Any?) {
    listener?.let { query.removeEventListener(it) }
    listener = null
    onDispose.run()
  }
}
