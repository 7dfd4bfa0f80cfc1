package app.lambdas

import app.credentials.exceptions.GenericFailure
import app.signin.BeginSignInRequest
import app.signinintent.GetSignInIntentRequest

/** Reports that the sign-in UI could not be launched: kind 5 for begin sign-in, other kinds for the sign-in intent. */
class ResultCallback(private val controller: Any, private val kind: Int) : () -> Unit {
  override fun invoke() {
    val e = GenericFailure(
      "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."
    )
    if (kind == 5) {
      val c = controller as BeginSignInRequest
      c.executor.execute { c.callback.onError(e) }
    } else {
      val c = controller as GetSignInIntentRequest
      c.executor.execute { c.callback.onError(e) }
    }
  }
}
