// Stand-in for the car library's host dispatcher (compacted name): hands out the bound host.
package androidx.car.app

class u_2(private val host: Any?) {
  fun getHost(hostType: String): Any = host ?: throw IllegalStateException("Host $hostType not bound")
}
