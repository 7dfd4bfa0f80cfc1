package firebase.database

import plugin.EventSink
import errors.ErrorFactory
import realtime.ErrorEvent
import realtime.SnapshotEvent
import realtime.ValueListener
import stream.EventProxy

/**
 * Forwards value events and errors of a query to the stream.
 */
class ValueStreamHandler(
  eventSink: EventSink,
  name: String
) : EventProxy(eventSink, name), ValueListener {
  /**
   * Every snapshot is sent as a "value" event with no extra argument.
   */
  override fun onSnapshot(snapshot: SnapshotEvent) {
    sendEvent("value", snapshot, null)
  }

  /**
   * Errors bypass sendEvent and go to the sink as code, message and details.
   */
  override fun onError(error: ErrorEvent) {
    val exception = ErrorFactory.fromDatabaseError(error)
    eventSink.error(exception.code, exception.message, exception.details)
  }
}
