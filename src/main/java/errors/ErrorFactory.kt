package errors

import firebase.database.PluginException
import realtime.ErrorEvent

/** Turns database errors into plugin errors with a Dart-side code. */
object ErrorFactory {
  private val codes = mapOf(ErrorEvent.PERMISSION_DENIED to "permission-denied", -4 to "disconnected", ErrorEvent.USER_CODE_EXCEPTION to "user-code-exception", -24 to "network-error")

  fun fromDatabaseError(e: ErrorEvent) = create(codes[e.code] ?: "unknown", e.message, e.details)

  /** Only a message is known: the code is read from its text. */
  fun fromMessage(message: String): PluginException {
    val text = message.lowercase()
    val code = listOf("permission" to "permission-denied", "network" to "network-error", "invalid" to "invalid-argument")
      .firstOrNull { text.contains(it.first) }?.second ?: "unknown"
    return create(code, message, null)
  }

  private fun create(code: String, message: String, details: String?) =
    PluginException(code, message, mapOf("code" to code, "message" to message, "details" to details))
}
