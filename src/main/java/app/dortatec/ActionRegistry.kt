package app.dortatec

import bridge.BinaryMessenger

/** Hands the car screens' named actions to the phone side over the engine and returns its replies. */
object ActionRegistry {
  const val CHANNEL = "app.dortatec/car_actions"

  /** Callbacks of the actions sent and still waiting for the phone's reply, by action name. */
  @JvmField val actions: MutableMap<String, Function1<Any?, Unit>?> = HashMap()

  /** The engine's messenger, set when the phone app's engine is attached. */
  @JvmField var messenger: BinaryMessenger? = null

  @JvmStatic
  fun dispatch(action: String, callback: Function1<Any?, Unit>?) {
    val engine = messenger
    if (engine == null) {
      callback?.invoke(mapOf("error" to "Phone app not connected"))
      return
    }
    actions[action] = callback
    engine.send(CHANNEL, action) { reply ->
      actions.remove(action, callback)
      callback?.invoke(reply)
    }
  }
}
