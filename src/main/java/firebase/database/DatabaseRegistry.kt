package firebase.database

import bridge.BinaryMessenger
import bridge.QueryChannel
import dispatch.ChannelDispatcher
import java.util.concurrent.ConcurrentHashMap
import realtime.DatabaseReference
import realtime.FirebaseDatabase
import realtime.Query

/** The database plugin: the engine attaches it with its messenger, and it serves the host API there. */
class DatabaseRegistry {
  lateinit var messenger: BinaryMessenger
  var queryCounter = 0
  val streamHandlers = HashMap<QueryChannel, QueryStreamHandler>()
  val transactions = ConcurrentHashMap<Long, TransactionRequest>()
  val transactionResults = ConcurrentHashMap<Long, Any>()

  /** Registers the host API handlers: query observe (0), run transaction (1), transaction result (2). */
  fun attach(messenger: BinaryMessenger) {
    this.messenger = messenger
    listOf("queryObserve", "databaseReferenceRunTransaction", "databaseReferenceGetTransactionResult")
      .forEachIndexed { kind, method ->
        ChannelDispatcher(messenger, HOST_API + method, ApiCodecs.codec.value, null)
          .setMessageHandler(DatabaseApiHandler(this, kind))
      }
  }

  companion object {
    const val HOST_API = "dev.flutter.pigeon.firebase_database_platform_interface.FirebaseDatabaseHostApi."

    /** Databases by app name and URL. */
    val instances = HashMap<String, FirebaseDatabase>()

    fun getDatabase(app: DatabasePigeonFirebaseApp) =
      synchronized(instances) { instances.getOrPut("${app.appName}|${app.databaseURL}") { FirebaseDatabase(app.databaseURL) } }

    /** Applies the limit modifiers ({"name": "limitToFirst" or "limitToLast", "limit": n}) in order. */
    fun buildQuery(ref: DatabaseReference, modifiers: List<Map<String, Any?>>): Query =
      modifiers.fold(ref as Query) { query, m ->
        val limit = (m["limit"] as Number?)?.toInt() ?: 0
        when (m["name"]) {
          "limitToFirst" -> query.limitToFirst(limit)
          "limitToLast" -> query.limitToLast(limit)
          else -> query
        }
      }
  }
}
