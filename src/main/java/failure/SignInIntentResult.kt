package failure

import app.credentials.exceptions.CredentialException

/** A get-sign-in-intent failure that ResultDispatcher type 4 hands to the request's callback. */
class SignInIntentResult(message: CharSequence?) : CredentialException(message)
