package app.signinintent

import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import app.callbacks2.RetryableStatusCodes
import app.credentials.CredentialCallback
import app.credentials.exceptions.CredentialException
import credentials.playservices.receivers.CredentialResultReceiver
import java.util.concurrent.Executor
import signinintent.GetSignInIntentClient

/** Controller of one get-sign-in-intent request; the hidden activity answers through [resultReceiver]. */
class GetSignInIntentRequest(
  context: Context,
  executor: Executor,
  callback: CredentialCallback,
  cancellationSignal: CancellationSignal?,
) : RetryableStatusCodes(context, executor, callback, cancellationSignal), GetSignInIntentClient {
  @JvmField val resultReceiver = CredentialResultReceiver(this, Handler(Looper.getMainLooper()), 2)

  override fun executor(): Executor = executor
}

/** Reports [e] to the request's callback on its executor (kinds 0 and 1 alike). */
class SignInIntentErrorAction(
  private val controller: GetSignInIntentRequest,
  private val e: CredentialException,
  private val kind: Int,
) : () -> Unit {
  override fun invoke() = controller.reportError(e)
}
