// Stand-in for the Flutter engine's event-channel sink, the EventSink an event channel hands to onListen.
package plugin

interface EventChannelSink : EventSink
