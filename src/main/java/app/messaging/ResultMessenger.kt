package app.messaging

import app.credentials.exceptions.CanceledFailure
import app.credentials.exceptions.CredentialException
import app.credentials.exceptions.GenericFailure
import app.credentials.exceptions.InterruptedCredentialException
import app.credentials.exceptions.NoCredentialsFailure

/** Turns the error type and message a hidden activity sent back into a credential exception. */
class ResultMessenger(private val kind: Int) : (String?, String?) -> CredentialException {
  override fun invoke(type: String?, message: String?): CredentialException = when (type) {
    "GET_CANCELED_TAG" -> CanceledFailure(message)
    "GET_INTERRUPTED" -> InterruptedCredentialException(message)
    "GET_NO_CREDENTIALS" -> NoCredentialsFailure(message)
    else -> GenericFailure(message)
  }
}
