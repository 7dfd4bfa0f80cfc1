package app.credentials.exceptions

/** Base of every failure a credential request reports to its callback. */
abstract class CredentialException(message: CharSequence?) : Exception(message?.toString())

/** A failure of no more specific kind. */
class GenericFailure(message: CharSequence?) : CredentialException(message)

/** The user cancelled the flow. */
class CanceledFailure(message: CharSequence?) : CredentialException(message)

/** The flow was interrupted, e.g. by a network error; it may be retried. */
class InterruptedCredentialException(message: CharSequence?) : CredentialException(message)

/** No credential is available for the request. */
class NoCredentialsFailure(message: CharSequence?) : CredentialException(message)
