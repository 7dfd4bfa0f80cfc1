// Stand-in for the car library's host binder interfaces (Android Auto host side, not served).
package androidx.car.app

import android.content.Intent

interface IStartCarApp {
  fun startCarApp(intent: Intent)
}

interface IAppHost {
  fun showToast(text: CharSequence, duration: Int)

  fun invalidate()
}
