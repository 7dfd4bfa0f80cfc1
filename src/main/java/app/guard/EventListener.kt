package app.guard

/** Work run as one critical section over the event store. */
interface EventListener {
  fun execute(): Any?
}
