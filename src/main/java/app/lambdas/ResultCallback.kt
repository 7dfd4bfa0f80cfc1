package app.lambdas

import app.callbacks2.RetryableStatusCodes
import app.credentials.exceptions.GenericFailure

/** Reports that the sign-in UI could not be launched: kind 5 for begin sign-in, other kinds for the sign-in intent. */
class ResultCallback(private val controller: RetryableStatusCodes, private val kind: Int) : () -> Unit {
  override fun invoke() =
    controller.reportError(GenericFailure("Failed to launch the sign-in UI from this context."))
}
