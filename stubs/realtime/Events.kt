// Stand-in for the realtime database's listener, snapshot and error types (Firebase SDK, not served).
package realtime

interface ValueListener {
  fun onSnapshot(snapshot: SnapshotEvent)

  fun onError(error: ErrorEvent)
}

class SnapshotEvent(val key: String?, val value: Any?)

class ErrorEvent(val code: Int, val message: String, val details: String? = null) {
  companion object {
    const val PERMISSION_DENIED = -3
    const val USER_CODE_EXCEPTION = -11
  }
}
