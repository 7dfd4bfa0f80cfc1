/*
 * Serves three host calls, selected by kind. Kind 0 builds a query from a path and modifiers,
 * opens a uniquely named stream channel for it and replies with that name. Kind 1 records a
 * transaction request and schedules it on the reference's repo. Any other kind replies with the
 * stored result for a transaction key. The registry holds the state these calls share: the query
 * counter, the stream handlers, the pending transactions and their results.
 */
package firebase.database

import bridge.MessageHandler
import bridge.QueryChannel
import errors.ErrorFactory
import listeners.ChannelCallback
import realtime.TransactionTask
import reply.BinaryReply
import validation.PathValidation

/**
 * Handles host API messages; [kind] selects the call this instance serves.
 */
class DatabaseApiHandler(val registry: DatabaseRegistry, val kind: Int) : MessageHandler {

  @Suppress("UNCHECKED_CAST")
  override fun handle(message: Any?, reply: BinaryReply) {
    // Every kind expects a list whose first element is the app and whose second is the kind's
    // request or key.
    val args = message as List<Any?>
    when (kind) {
      0 -> {
        val app = args[0] as DatabasePigeonFirebaseApp
        val queryModel = args[1] as QueryRequest
        val callback = ReplyCallback(reply, 11)
        try {
          val databaseRef = DatabaseRegistry.getDatabase(app).getReference(queryModel.path)
          val query = DatabaseRegistry.buildQuery(databaseRef, queryModel.modifiers)
          // The counter is read and incremented under the registry lock, so concurrent calls get
          // distinct ids. For example, a counter at 3 yields "firebase_database_query_3" and
          // leaves 4.
          val id = synchronized(registry) {
            "firebase_database_query_${registry.queryCounter++}"
          }
          val streamChannel = QueryChannel(registry.messenger, id)
          val streamHandler = QueryStreamHandler(query, ChannelCallback(19, streamChannel, registry))
          streamChannel.setStreamHandler(streamHandler)
          // The handler is stored under its channel, so the registry can find it later by that
          // channel.
          registry.streamHandlers.put(streamChannel, streamHandler)
          callback(Result.success(id))
        } catch (e: Exception) {
          callback(Result.failure(e))
        }
      }

      1 -> {
        val app = args[0] as DatabasePigeonFirebaseApp
        val request = args[1] as TransactionRequest
        val callback = ReplyCallback(reply, 8)
        try {
          val databaseRef = DatabaseRegistry.getDatabase(app).getReference(request.path)
          // The request is stored under its key before anything else runs, so it can be found
          // while the transaction executes.
          registry.transactions.put(request.transactionKey, request)
          val transaction = TransactionHandler(registry, request, callback)
          val applyLocally = request.applyLocally
          // A path that is not writable throws here, before any task is scheduled, and the catch
          // below reports it.
          PathValidation.checkWritable(databaseRef.path)
          databaseRef.repo.scheduleNow(TransactionTask(databaseRef, transaction, applyLocally))
        } catch (e: Exception) {
          // A PluginException keeps its own details. Any other exception is rebuilt from its
          // message, with a fixed text when the message is null, and then sent with the code
          // "firebase_database".
          val exception = if (e is PluginException) {
            e
          } else {
            ErrorFactory.fromMessage(e.message ?: "Unknown transaction error")
          }
          callback(Result.failure(FlutterException("firebase_database", exception.message, exception.details)))
        }
      }

      else -> {
        val app = args[0] as DatabasePigeonFirebaseApp
        val transactionKey = args[1] as Long
        val callback = ReplyCallback(reply, 20)
        try {
          // A missing key is not an error: the reply is committed false with a null snapshot
          // value.
          val transactionResult = registry.transactionResults[transactionKey]
          if (transactionResult != null) {
            callback(Result.success(transactionResult))
          } else {
            // no result stored for this key
            callback(
              Result.success(
                mapOf(
                  "committed" to false,
                  "snapshot" to mapOf(
                    "value" to null,
                  )
                )
              )
            )
          }
        } catch (e: Exception) {
          callback(Result.failure(e))
        }
      }
    }
  }
}
