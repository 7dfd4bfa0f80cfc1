// Stand-in for the car library's remote utilities (compacted name): runs a call to the host.
package androidx.car.app.utils

object g_2 {
  /** Failures of the host come back as one exception naming the call. */
  @JvmStatic
  fun d(callName: String, call: b_2): Any? =
    try {
      call.call()
    } catch (e: Exception) {
      throw IllegalStateException("Remote $callName call failed", e)
    }
}
