// Stand-in for the car library's remote-call lambda (compacted name): looks the host up, then runs the host call.
package androidx.car.app

class g_2(val dispatcher: u_2, val hostType: String, val callName: String, val hostCall: b_2) : androidx.car.app.utils.b_2 {
  override fun call(): Any? = hostCall.dispatch(dispatcher.getHost(hostType))
}
