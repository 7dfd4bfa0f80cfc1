package app.priority

/** Delivery priority of an event; the store keeps its ordinal. */
enum class EventPriority { DEFAULT, VERY_LOW, HIGHEST }
