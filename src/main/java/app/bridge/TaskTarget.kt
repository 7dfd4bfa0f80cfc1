package app.bridge

/** Listener for the values a TaskSink publishes. */
fun interface TaskTarget {
  fun onResult(value: Any?)
}
