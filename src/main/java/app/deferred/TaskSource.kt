package app.deferred

/** Handler that receives a deferred value once it is available. */
fun interface TaskSource {
  fun dispatch(result: TaskResult)
}
