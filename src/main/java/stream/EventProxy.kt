package stream

import plugin.EventSink
import realtime.SnapshotEvent

/** Base of the event proxies: sends events of its [eventType] to the stream's sink. */
abstract class EventProxy(val eventSink: EventSink, val eventType: String) {
  fun sendEvent(eventType: String, snapshot: SnapshotEvent, previousChildName: String?) {
    if (eventType != this.eventType) return
    val payload = mapOf("key" to snapshot.key, "value" to snapshot.value)
    eventSink.success(mapOf("eventType" to eventType, "snapshot" to payload, "previousChildKey" to previousChildName))
  }
}
