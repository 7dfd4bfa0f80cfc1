package firebase.database

import android.util.Log
import reply.BinaryReply

/**
 * Sends a host API call's outcome to Dart: a value as a one-element list, an error as code, message
 * and details. [kind] 8 is a call without a result, so its value goes as null.
 */
class ReplyCallback(val reply: BinaryReply, val kind: Int) : ResultConsumer {
  override fun invoke(result: Result<Any?>) {
    val error = result.exceptionOrNull()
    reply.reply(
      when (error) {
        null -> listOf(if (kind == 8) null else result.getOrNull())
        is FlutterException -> listOf(error.code, error.message, error.details)
        else -> listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
      }
    )
  }
}
