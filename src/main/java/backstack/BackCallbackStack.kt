package backstack

import app.backpress.PredictiveBackHandler

/**
 * The handlers by priority slot (0 overlay, 1 default) and the back gesture in progress. [update] registers each
 * slot's adapter while the slot has an enabled handler; the newest enabled handler of a slot gets its events.
 */
class BackCallbackStack(private val fallback: Runnable) {
  var activeHandler: PredictiveBackHandler? = null
  /** -1 while a back gesture runs, 0 when idle. */
  var progressState = 0
  var activeEvent: Any? = null
  val handlers = ArrayList<PredictiveBackHandler>()
  /** Handlers added during a gesture; they join [handlers] when it ends. */
  val pendingHandlers = ArrayList<PredictiveBackHandler>()
  private val slots = HashMap<PredictiveBackHandler, Int>()
  private val adapters = arrayOfNulls<BackCallbackAdapter>(2)

  fun addCallback(adapter: BackCallbackAdapter, slot: Int) {
    adapter.stack = this
    adapter.slot = slot
    adapters[slot] = adapter
    update()
  }

  fun add(handler: PredictiveBackHandler, slot: Int) {
    slots[handler] = slot
    (if (progressState == -1) pendingHandlers else handlers).add(handler)
  }

  /** The newest enabled handler of [slot], or of the first slot that has one when [slot] is null. */
  fun top(slot: Int?): PredictiveBackHandler? =
    if (slot == null) top(0) ?: top(1)
    else handlers.lastOrNull { it.isCallbackEnabled && slots[it] == slot }

  fun update() {
    adapters.forEachIndexed { slot, adapter -> adapter?.setRegistered(top(slot) != null) }
  }

  fun start(slot: Int, event: Any?) {
    activeHandler = top(slot)
    progressState = -1
    activeEvent = event
  }

  /** A cancelled gesture cancels the fragment back transaction of the active handler, if it has one. */
  fun cancel() {
    val handler = activeHandler
    if (progressState == -1 && handler?.callback?.fragmentManager != null) handler.onBackCancelled()
    finish()
  }

  fun invoke(slot: Int?) {
    val handler = activeHandler ?: top(slot)
    finish()
    if (handler != null) handler.callback.handleOnBackPressed() else fallback.run()
  }

  private fun finish() {
    activeHandler = null
    progressState = 0
    activeEvent = null
    handlers.addAll(pendingHandlers)
    pendingHandlers.clear()
    update()
  }
}
