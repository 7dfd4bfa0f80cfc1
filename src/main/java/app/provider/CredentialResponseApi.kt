package app.provider

import android.content.Intent
import android.credentials.GetCredentialException
import android.credentials.GetCredentialResponse
import app.credentials.Credential
import app.credentials.CredentialWrapper
import app.credentials.exceptions.CredentialException

/** Reads a platform get-credential result intent (Android 14 and later only). */
object CredentialResponseApi {
  /** The credential in the intent's response, or null when there is none. */
  fun credentialFromIntent(intent: Intent): CredentialWrapper? =
    intent.getParcelableExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", GetCredentialResponse::class.java)
      ?.credential?.let { CredentialWrapper(Credential(it.type, it.data)) }

  /** The failure in the intent, mapped by its type, or null when there is none. */
  fun exceptionFromIntent(intent: Intent): CredentialException? =
    intent.getSerializableExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", GetCredentialException::class.java)
      ?.let { android.support.v4.media.session.b_2.O(it.message, it.type) }
}
