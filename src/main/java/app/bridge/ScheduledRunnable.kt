package app.bridge

/** A block posted to a Handler with a delay, which the cancel hook can take back off the queue. */
class ScheduledRunnable(private val block: () -> Unit) : Runnable {
  override fun run() = block()
}
