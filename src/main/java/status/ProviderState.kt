package status

/** Whether location tracking runs; sent to the tracking-state stream on each change. */
enum class ProviderState { STOP, START }
