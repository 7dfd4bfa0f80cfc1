// Stand-in for the car library's car context (compacted name): reaches the host through the dispatcher [b].
package androidx.car.app

class r_2(@JvmField val b: u_2) {
  val screenManager = ScreenManager()

  fun showToast(text: CharSequence) = (b.getHost("app") as IAppHost).showToast(text, 1)
}
