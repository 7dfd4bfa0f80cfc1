package app.deferred

/** Provider of a value that arrives later. */
interface TaskResult {
  fun get(): Any?
}
