package app.bridge

import app.credentials.CredentialWrapper
import app.credentials.exceptions.CredentialException
import app.signin.BeginSignInRequest
import app.signinintent.GetSignInIntentRequest
import kotlin.jvm.internal.Ref

/**
 * Delivers a sign-in outcome to the controller's callback (run on the controller's executor):
 * 28 the response, 27 a failure, 26 the failure an ObjectRef holds (begin sign-in), and 29 the
 * failure an ObjectRef holds (sign-in intent).
 */
class ActionRunnable(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
  override fun run() {
    when (kind) {
      28 -> (target as BeginSignInRequest).callback.onResult(argument as CredentialWrapper)
      27 -> (target as BeginSignInRequest).callback.onError(argument as CredentialException)
      26 -> (target as BeginSignInRequest).callback.onError((argument as Ref.ObjectRef<*>).element as CredentialException)
      else -> (target as GetSignInIntentRequest).callback.onError((argument as Ref.ObjectRef<*>).element as CredentialException)
    }
  }
}
