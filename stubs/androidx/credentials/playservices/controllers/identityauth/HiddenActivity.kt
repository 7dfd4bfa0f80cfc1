// Stand-in for the credentials library's hidden activity that hosts the Play sign-in UI (not served).
package androidx.credentials.playservices.controllers.identityauth

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver

/** Opens the sign-in UI's pending intent and sends its result back through RESULT_RECEIVER. */
class HiddenActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val pending = intent.getParcelableExtra("EXTRA_FLOW_PENDING_INTENT", PendingIntent::class.java)
    if (pending == null) return reply(RESULT_CANCELED, null)
    startIntentSenderForResult(pending.intentSender, intent.getIntExtra("ACTIVITY_REQUEST_CODE", 1), null, 0, 0, 0, null)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = reply(resultCode, data)

  private fun reply(resultCode: Int, data: Intent?) {
    val bundle = Bundle()
    bundle.putInt("ACTIVITY_REQUEST_CODE", intent.getIntExtra("ACTIVITY_REQUEST_CODE", 1))
    bundle.putParcelable("RESULT_DATA", data)
    intent.getParcelableExtra("RESULT_RECEIVER", ResultReceiver::class.java)?.send(resultCode, bundle)
    finish()
  }
}
