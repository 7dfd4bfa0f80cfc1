package app.lambdas

import app.credentials.exceptions.CredentialException
import app.signin.BeginSignInRequest
import app.signinintent.GetSignInIntentRequest

/** Reports a failure on the controller's executor: kind 10 for begin sign-in, other kinds for the sign-in intent. */
class ResultCallbackFactory(private val controller: Any, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(failure: Any?) {
    val e = failure as CredentialException
    if (kind == 10) {
      val c = controller as BeginSignInRequest
      c.executor.execute { c.callback.onError(e) }
    } else {
      val c = controller as GetSignInIntentRequest
      c.executor.execute { c.callback.onError(e) }
    }
  }
}
