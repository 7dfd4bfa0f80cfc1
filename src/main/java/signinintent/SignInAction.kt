package signinintent

import app.callbacks2.RetryableStatusCodes
import app.credentials.CredentialWrapper
import app.credentials.exceptions.CredentialException
import location.receiver.ProviderStatusStreamHandler
import plugin.EventSink
import status.ProviderState

/**
 * Kind 0 delivers [argument] as the response of the request [target], kinds 1 and 2 as its error
 * (both run on the request's executor); kind 9 sends the [ProviderState] [argument] to the event
 * sink of the stream handler [target], if one is listening.
 */
class SignInAction(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
  override fun run() {
    when (kind) {
      0 -> (target as RetryableStatusCodes).callback.onResult(argument as CredentialWrapper)
      9 -> ((target as ProviderStatusStreamHandler).eventSink as EventSink?)?.success((argument as ProviderState).ordinal)
      else -> (target as RetryableStatusCodes).callback.onError(argument as CredentialException)
    }
  }
}
