package firebase.database

/** A query on [path], narrowed by the Dart side's modifiers in order. */
data class QueryRequest(val path: String, val modifiers: List<Map<String, Any?>>)

data class TransactionRequest(val path: String, val transactionKey: Long, val applyLocally: Boolean)

/** The Dart transaction handler's answer for one step. */
data class TransactionResult(val value: Any?, val aborted: Boolean, val exception: Boolean)

/** An error sent back to Dart as code, message and details. */
class FlutterException(val code: String, override val message: String?, val details: Any?) : Exception(message)

/** A database failure in the plugin's form; details hold code and message for Dart. */
class PluginException(val code: String, override val message: String?, val details: Any?) : Exception(message)

/** Receives the outcome of a host API call. */
interface ResultConsumer : (Result<Any?>) -> Unit {
  // Declared here so that every call through this type passes the Result the same way.
  override fun invoke(result: Result<Any?>)
}
