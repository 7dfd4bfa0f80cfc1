/*
 * Pairs a back-press callback with the lifecycle owner it is registered for.
 */
package app.backpress

import androidx.lifecycle.LifecycleOwner
import callback.BackPressCallback

data class OnBackPressedCallbackInfo(
  val callback: BackPressCallback,
  val owner: LifecycleOwner
)
