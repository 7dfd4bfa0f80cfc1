package app.deferred

import app.bridge.CallbackHandler

/**
 * A value that may arrive after its handlers are registered. Handlers registered before the
 * value arrives are chained (kind 19) and all run once, in order, when it is set.
 */
class DeferredValue : TaskResult {
  private var value: Any? = null
  private var handler: TaskSource? = null

  override fun get(): Any? = value

  fun whenAvailable(source: TaskSource) {
    synchronized(this) {
      if (value == null) {
        handler = handler?.let { CallbackHandler(19, it, source) } ?: source
        return
      }
    }
    source.dispatch(this)
  }

  fun set(newValue: Any) {
    val pending = synchronized(this) {
      check(value == null) { "value already set" }
      value = newValue
      handler.also { handler = null }
    }
    pending?.dispatch(this)
  }
}
