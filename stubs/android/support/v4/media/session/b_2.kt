// Stand-in for the credentials library's mapping of platform get-credential error types (compacted name).
package android.support.v4.media.session

import android.credentials.GetCredentialException
import app.credentials.exceptions.CanceledFailure
import app.credentials.exceptions.CredentialException
import app.credentials.exceptions.GenericFailure
import app.credentials.exceptions.InterruptedCredentialException
import app.credentials.exceptions.NoCredentialsFailure

object b_2 {
  /** The credential exception for a platform error [type] with [message]. */
  @JvmStatic
  fun O(message: CharSequence?, type: String): CredentialException = when (type) {
    GetCredentialException.TYPE_USER_CANCELED -> CanceledFailure(message)
    GetCredentialException.TYPE_INTERRUPTED -> InterruptedCredentialException(message)
    GetCredentialException.TYPE_NO_CREDENTIAL -> NoCredentialsFailure(message)
    else -> GenericFailure(message)
  }
}
