// Stand-in for the car library's screen (compacted name): holds the car context [a] and gives the host its template.
package androidx.car.app

import androidx.car.app.model.Template

abstract class x_2(@JvmField val a: r_2) {
  abstract fun onGetTemplate(): Template

  /** Asks the host for a new template of this screen. */
  fun invalidate() = (a.b.getHost("app") as IAppHost).invalidate()
}
