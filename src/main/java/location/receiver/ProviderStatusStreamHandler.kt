package location.receiver

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import plugin.EventChannelSink
import plugin.EventSink
import plugin.StreamHandler
import receivers.ProviderReceiver
import signinintent.SignInAction
import status.ProviderState

/**
 * Stream handler with two modes: type 0 forwards location provider changes from a
 * broadcast receiver; other types keep the event sink and post [ProviderState] changes.
 */
internal class ProviderStatusStreamHandler(val type: Int) : StreamHandler {
  var eventSink: Any? = null

  /** The [Context] (type 0) or the current [ProviderState] (other types). */
  var contextOrState: Any? = null

  /** The registered [ProviderReceiver] (type 0) or the main-thread [Handler] (other types). */
  var receiverOrHandler: Any? = null

  /**
   * Type 0 sets nothing here. contextOrState must hold the Context before onListen, or listening
   * registers nothing.
   */
  init {
    when (type) {
      1 -> {
        contextOrState = ProviderState.STOP
        receiverOrHandler = Handler(Looper.getMainLooper())
      }
    }
  }

  fun setState(state: ProviderState) {
    // An event is posted to the main looper only when the state changes, so setting the same state
    // twice sends nothing.
    if (contextOrState != state) {
      contextOrState = state
      (receiverOrHandler as Handler).post(SignInAction(9, this, state))
    }
  }

  override fun onListen(arguments: Any?, events: EventSink) {
    when (type) {
      0 ->
        (contextOrState as Context?)?.let { context ->
          val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
          filter.addAction("android.intent.action.PROVIDER_CHANGED")
          val receiver = ProviderReceiver(events as EventChannelSink)
          // The receiver is kept so onCancel unregisters the same instance.
          receiverOrHandler = receiver
          // The receiver is exported so it receives the system provider-change broadcasts.
          ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        }
      else -> eventSink = events as EventChannelSink
    }
  }

  override fun onCancel(arguments: Any?) {
    when (type) {
      0 ->
        (contextOrState as Context?)?.let { context ->
          (receiverOrHandler as ProviderReceiver?)?.let {
            // Without a Context or a registered receiver, cancel does nothing.
            context.unregisterReceiver(it)
          }
        }
      else -> eventSink = null
    }
  }
}
