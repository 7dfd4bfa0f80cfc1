// Stand-in for the Play identity sign-in client and its result types (Google sign-in services, not served).
package app.identity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

/** The credential the sign-in UI returned. */
class SignInCredential(@JvmField val id: String, @JvmField val password: String?, @JvmField val googleIdToken: String?)

/** The begin-sign-in answer: the intent that opens the sign-in UI. */
class SignInFlowResult(@JvmField val pendingIntent: PendingIntent)

class IdentityClient(private val context: Context) {
  /**
   * Reads the credential from the sign-in UI's result intent: a non-zero "status" extra, or a
   * missing intent or id, fails with that status (10, developer error, by default).
   */
  fun getSignInCredentialFromIntent(intent: Intent?): SignInCredential {
    val status = intent?.getIntExtra("status", 0) ?: 10
    val id = intent?.getStringExtra("id")
    if (status != 0 || id == null) throw ApiException(Status(if (status != 0) status else 10))
    return SignInCredential(id, intent.getStringExtra("password"), intent.getStringExtra("googleIdToken"))
  }
}
