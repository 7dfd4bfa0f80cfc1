package app.auth

import android.content.Context
import android.os.Bundle
import app.credentials.Credential
import app.identity.IdentityClient

/** Entry points of the credential flows into the sign-in services. */
object CredentialsBridge {
  /** The Play identity client of [context]. */
  fun getIdentityClient(context: Context): IdentityClient = IdentityClient(context)

  /** The credential of [type] that a provider returned with the fields in [data]. */
  fun credentialDataFrom(type: String, data: Bundle): Credential = Credential(type, data)
}
