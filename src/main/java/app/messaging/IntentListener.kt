package app.messaging

import android.content.Intent

/** Told when the work for an intent has finished. */
interface IntentListener {
  fun onIntent(intent: Intent)
}
