package app.requests

import app.sinks.CredentialRequestSink

/** Writes one field ([name] = [value]) of a credential request after its text is stored under [KEY]. */
class RequestHandler(private val name: String, private val value: String?) {
  fun write(sink: CredentialRequestSink, text: String?) = sink.put(name, value)

  companion object {
    const val KEY = "androidx.credentials.BUNDLE_KEY_REQUEST_JSON"
  }
}
