package store

import defaults.StateDefaults
import java.util.concurrent.atomic.AtomicReference

/** Atomic holder of one value; null is kept as [StateDefaults.nullValue]. */
class StateStore(initial: Any?) {
  private val value = AtomicReference(initial ?: StateDefaults.nullValue)

  fun get(): Any? = value.get().takeIf { it !== StateDefaults.nullValue }

  /** Sets [update] only if the held value is still [expect]; returns whether it did. */
  fun updateState(expect: Any?, update: Any?) = value.compareAndSet(expect, update)
}
