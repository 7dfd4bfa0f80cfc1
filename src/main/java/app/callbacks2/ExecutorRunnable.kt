package app.callbacks2

import app.credentials.CredentialCallback
import app.credentials.exceptions.CredentialException

/** Kind 0: reports [value] as the error to [callback] on the thread that runs it. */
class ExecutorRunnable(private val callback: CredentialCallback, private val value: Any?, private val kind: Int) : Runnable {
  override fun run() = callback.onError(value as CredentialException)
}
