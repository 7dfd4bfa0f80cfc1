package app.callbacks

/** The uploader's view of the stores it deletes sent events from and records drops in. */
class EventService(val eventStore: Any, val metricsStore: Any)
