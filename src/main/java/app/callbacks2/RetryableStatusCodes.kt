package app.callbacks2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Parcel
import android.os.ResultReceiver
import app.credentials.Credential
import app.credentials.CredentialCallback
import app.credentials.CredentialWrapper
import app.credentials.exceptions.CredentialException
import app.credentials.exceptions.GenericFailure
import app.identity.SignInCredential
import com.google.android.gms.common.api.CommonStatusCodes
import java.util.concurrent.Executor

/**
 * Base of the credential request controllers: what each request holds, the status codes that
 * count as retryable, and the hidden-activity result protocol they share.
 */
abstract class RetryableStatusCodes(
  @JvmField val context: Context,
  @JvmField val executor: Executor,
  @JvmField val callback: CredentialCallback,
  @JvmField val cancellationSignal: CancellationSignal?,
) {
  /** Hands [e] to the callback on the request's executor. */
  fun reportError(e: CredentialException) = executor.execute { callback.onError(e) }

  /** Converts a Play sign-in credential into the response; one with neither password nor ID token fails. */
  fun toCredentialResponse(credential: SignInCredential): CredentialWrapper {
    val data = Bundle()
    val type = when {
      credential.password != null -> {
        data.putString(ID, credential.id)
        data.putString(PASSWORD, credential.password)
        android.credentials.Credential.TYPE_PASSWORD_CREDENTIAL
      }
      credential.googleIdToken != null -> {
        data.putString(ID, credential.id)
        data.putString(ID_TOKEN, credential.googleIdToken)
        ID_TOKEN_TYPE
      }
      else -> throw GenericFailure("When attempting to convert get response, null credential found")
    }
    return CredentialWrapper(Credential(type, data))
  }

  companion object {
    const val ID = "androidx.credentials.BUNDLE_KEY_ID"
    const val PASSWORD = "androidx.credentials.BUNDLE_KEY_PASSWORD"
    const val ID_TOKEN = "androidx.credentials.BUNDLE_KEY_ID_TOKEN"
    const val ID_TOKEN_TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

    /** Status codes of failures that may go away when the request is tried again. */
    @JvmField val retryableCodes: Set<Int> = setOf(CommonStatusCodes.NETWORK_ERROR, CommonStatusCodes.CONNECTION_SUSPENDED_DURING_CALL)

    /** The request code the hidden activity echoes back as ACTIVITY_REQUEST_CODE. */
    const val requestCode = 1

    /**
     * Puts [receiver] (as a plain IPC copy), the flow [tag] and the request code into [intent]
     * for the hidden activity.
     */
    fun attachReceiver(receiver: ResultReceiver, intent: Intent, tag: String) {
      val parcel = Parcel.obtain()
      receiver.writeToParcel(parcel, 0)
      parcel.setDataPosition(0)
      val copy = ResultReceiver.CREATOR.createFromParcel(parcel)
      parcel.recycle()
      intent.putExtra("TYPE", tag).putExtra("ACTIVITY_REQUEST_CODE", requestCode).putExtra("RESULT_RECEIVER", copy)
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }

    /**
     * When the bundle is a failure response, reports the exception built from its type and
     * message on [executor] (unless cancelled) and returns true; otherwise returns false.
     */
    fun reportResultError(
      data: Bundle,
      toException: (String?, String?) -> CredentialException,
      executor: Executor,
      callback: CredentialCallback,
      signal: CancellationSignal?,
    ): Boolean {
      if (!data.getBoolean("FAILURE_RESPONSE")) return false
      val e = toException(data.getString("EXCEPTION_TYPE"), data.getString("EXCEPTION_MESSAGE"))
      CancellationHelper.runIfNotCancelled(signal) { executor.execute { callback.onError(e) } }
      return true
    }
  }
}
