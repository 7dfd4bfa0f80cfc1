package app.credentials

import android.os.Bundle
import app.credentials.exceptions.CredentialException
import credential.SignInResult

/** A credential of [type] (e.g. a password credential) with its fields in [data]. */
class Credential(@JvmField val type: String, @JvmField val data: Bundle)

/** The response delivered to [CredentialCallback.onResult]. */
class CredentialWrapper(@JvmField val credential: Credential) : SignInResult

/** The caller's callback of a credential request; the controllers call it on their executor. */
interface CredentialCallback {
  fun onResult(response: CredentialWrapper)

  fun onError(e: CredentialException?)
}
