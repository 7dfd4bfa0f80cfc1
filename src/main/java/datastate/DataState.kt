package datastate

import java.io.IOException

/** A stored state; a higher [version] is newer. */
sealed class DataState(val version: Int)

class StateEmpty private constructor() : DataState(-1) {
  companion object {
    @JvmField val instance = StateEmpty()
  }
}

class StateValue(val value: Any?, version: Int) : DataState(version)

class StateFailed(val error: Throwable, version: Int) : DataState(version)

/** A closed state: nothing replaces it. */
class StateFinal(val error: Throwable) : DataState(Int.MAX_VALUE)

/** Stored data that could not be read. */
class CorruptionError(message: String, cause: Throwable? = null) : IOException(message, cause)

/** Gives the replacement value for corrupted data. */
interface CorruptionRecovery {
  fun recover(error: CorruptionError): Any?
}
