package app.lambdas

import app.callbacks2.RetryableStatusCodes
import app.credentials.exceptions.CredentialException

/** Reports a failure on the controller's executor: kind 10 for begin sign-in, other kinds for the sign-in intent. */
class ResultCallbackFactory(private val controller: RetryableStatusCodes, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(failure: Any?) = controller.reportError(failure as CredentialException)
}
