package app.sinks

import android.os.Bundle

/** The fields of a credential request, collected into [bundle]. */
class CredentialRequestSink(@JvmField val bundle: Bundle = Bundle()) {
  fun put(key: String, value: String?) = bundle.putString(key, value)
}
