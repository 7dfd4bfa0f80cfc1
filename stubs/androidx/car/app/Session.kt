// Stand-in for the car library's session (not served): the car host sets its car context and asks for the first screen.
package androidx.car.app

import android.content.Intent

abstract class Session {
  lateinit var carContext: r_2

  abstract fun onCreateScreen(intent: Intent): x_2
}
