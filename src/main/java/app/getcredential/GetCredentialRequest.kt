package app.getcredential

import android.content.Context
import android.os.CancellationSignal
import app.callbacks2.RetryableStatusCodes
import app.credentials.CredentialCallback
import java.util.concurrent.Executor

/** Controller of one platform get-credential request (CredentialResultReceiver types 3 and up). */
class GetCredentialRequest(
  context: Context,
  executor: Executor,
  callback: CredentialCallback,
  cancellationSignal: CancellationSignal?,
) : RetryableStatusCodes(context, executor, callback, cancellationSignal)
