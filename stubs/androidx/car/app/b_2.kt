// Stand-in for the car library's host-call lambda (compacted name): runs the start-car-app call on the host.
package androidx.car.app

import app.bridge.CallbackHandler

class b_2(private val captured: Any?, private val kind: Int) {
  fun dispatch(host: Any): Any? = CallbackHandler(kind, host, captured).call()
}
