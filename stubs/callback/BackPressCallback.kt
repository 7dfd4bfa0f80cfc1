// Stand-in for the activity library's back-press callback (androidx.activity, not served).
package callback

abstract class BackPressCallback(enabled: Boolean) {
  /** Set by the registration, so an enabled change re-gates the registered handler. */
  var enabledChanged: Runnable? = null

  var enabled: Boolean = enabled
    set(value) {
      field = value
      enabledChanged?.run()
    }

  /** The fragment manager whose back stack this callback pops, when it is the fragment manager's own. */
  open val fragmentManager: Any? get() = null

  abstract fun handleOnBackPressed()
}
