// Stand-in for the car library's screen manager (not served): the stack of screens whose top the car host shows.
package androidx.car.app

class ScreenManager {
  private val screens = ArrayList<x_2>()

  val top: x_2
    get() = screens.last()

  fun push(screen: x_2) {
    screens.add(screen)
  }
}
