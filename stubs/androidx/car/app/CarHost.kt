// Stand-in for the car host: records started car apps, shown messages and screen refreshes, and can be told to fail.
package androidx.car.app

import android.content.Intent

class CarHost : IStartCarApp, IAppHost {
  val started = ArrayList<Intent>()
  val messages = ArrayList<String>()
  var invalidations = 0
  var failing = false

  override fun startCarApp(intent: Intent) {
    if (failing) throw SecurityException("No app handles ${intent.action}")
    started.add(intent)
  }

  override fun showToast(text: CharSequence, duration: Int) {
    messages.add(text.toString())
  }

  override fun invalidate() {
    invalidations++
  }
}
