// Stand-in for the car library's screen (compacted name): holds the car context [a].
package androidx.car.app

open class x_2(@JvmField val a: r_2) {
  /** Asks the host for a new template of this screen. */
  fun invalidate() = (a.b.getHost("app") as IAppHost).invalidate()
}
