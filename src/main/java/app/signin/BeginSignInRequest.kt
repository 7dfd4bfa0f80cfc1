package app.signin

import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import app.callbacks2.RetryableStatusCodes
import app.credentials.CredentialCallback
import app.credentials.exceptions.CredentialException
import beginsignin.BeginSignInClient
import credentials.playservices.receivers.CredentialResultReceiver
import java.util.concurrent.Executor

/** Controller of one begin-sign-in request; the hidden activity answers through [resultReceiver]. */
class BeginSignInRequest(
  context: Context,
  executor: Executor,
  callback: CredentialCallback,
  cancellationSignal: CancellationSignal?,
) : RetryableStatusCodes(context, executor, callback, cancellationSignal), BeginSignInClient {
  @JvmField val resultReceiver = CredentialResultReceiver(this, Handler(Looper.getMainLooper()), 1)

  override fun executor(): Executor = executor
}

/** Reports [e] to the request's callback on its executor (kinds 0 and 1 alike). */
class BeginSignInErrorAction(
  private val controller: BeginSignInRequest,
  private val e: CredentialException,
  private val kind: Int,
) : () -> Unit {
  override fun invoke() = controller.reportError(e)
}
