// Stand-in for the fragment manager (androidx.fragment, not served): back stack, pending actions, back callback.
package fragment

import android.util.Log
import callback.BackPressCallback

class FragmentStack {
  val backStack = ArrayList<BackStackRecord>()
  /** The record a predictive back gesture is previewing. */
  var pendingBackRecord: BackStackRecord? = null
  val pendingActions = ArrayList<Runnable>()
  val backListeners = ArrayList<OnBackStackChangedListener>()

  val backCallback = object : BackPressCallback(false) {
    override val fragmentManager get() = this@FragmentStack
    override fun handleOnBackPressed() {
      backStack.removeLastOrNull()
      refreshBackCallback()
    }
  }

  fun execPendingActions(allowStateLoss: Boolean): Boolean {
    val actions = pendingActions.toList()
    pendingActions.clear()
    actions.forEach { it.run() }
    return actions.isNotEmpty()
  }

  fun refreshBackCallback() {
    backCallback.enabled = backStack.isNotEmpty()
  }

  companion object {
    @JvmStatic
    fun isLoggingEnabled(level: Int) = Log.isLoggable("FragmentManager", level)
  }
}

/** Told when a back stack change that a gesture previewed is cancelled. */
fun interface OnBackStackChangedListener {
  fun onBackStackChangeCancelled()
}

/** One back stack transaction; [finish] commits (true) or abandons (false) it. */
class BackStackRecord {
  var backInProgress = false
  var committed: Boolean? = null

  fun finish(commit: Boolean) {
    committed = commit
  }
}
