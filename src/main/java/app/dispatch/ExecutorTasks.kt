package app.dispatch

import app.credentials.CredentialCallback
import app.credentials.CredentialWrapper
import app.credentials.exceptions.CredentialException
import app.credentials.exceptions.GenericFailure
import java.util.concurrent.Executor

/** Kind 4: reports that the get-credential flow returned no result intent, on [executor]. */
class ExecutorCallbackTask(
  private val executor: Executor,
  private val callback: CredentialCallback,
  private val kind: Int,
) : () -> Unit {
  override fun invoke() =
    executor.execute { callback.onError(GenericFailure("No result data was returned by the credential flow")) }
}

/** Kind 3 delivers [value] as the response, kind 4 as the (possibly null) error, on [executor]. */
class ExecutorResultTask(
  private val executor: Executor,
  private val callback: CredentialCallback,
  private val value: Any?,
  private val kind: Int,
) : () -> Unit {
  override fun invoke() =
    executor.execute {
      if (kind == 3) callback.onResult(value as CredentialWrapper) else callback.onError(value as CredentialException?)
    }
}
