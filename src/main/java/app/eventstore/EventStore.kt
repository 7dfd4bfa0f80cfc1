package app.eventstore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.logging.SyncErrorCode
import app.transport.EventQuery

/** Upload limits: [maxEvents] per batch, [d] the maximum event age in ms. */
class EventStoreConfig(val maxEvents: Int, val d: Long)

/** Time source of the store; [d] returns the current time in ms. */
fun interface Clock {
  fun d(): Long
}

/** A function run over the store's database or one of its cursors. */
interface EventCallback {
  fun apply(database: Any?): Any?
}

/** A logged event payload and its metadata. */
class Event(val payload: String?, val metadata: Map<String, String?> = emptyMap()) {
  fun toBuilder() = Builder(payload, LinkedHashMap(metadata))

  class Builder(private val payload: String?, private val metadata: MutableMap<String, String?>) {
    fun addMetadata(name: String, value: String?) = apply { metadata[name] = value }

    fun build() = Event(payload, metadata)
  }
}

/** A persisted event: its row id, its transport query and the event. */
class StoredEvent(val id: Long, val query: EventQuery, val event: Event)

data class EventMetadata(val name: String, val value: String?)

/**
 * SQLite store of pending events and of the counts of dropped events. A null [name] keeps the
 * database in memory.
 */
class EventStore(
  context: Context?,
  name: String?,
  val config: EventStoreConfig,
  override val b: Clock = Clock { System.currentTimeMillis() },
) : SQLiteOpenHelper(context, name, null, 1), C1.i_2 {
  override val d get() = config

  override fun onCreate(db: SQLiteDatabase) {
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, priority INTEGER NOT NULL, timestamp_ms INTEGER NOT NULL, payload TEXT)")
    db.execSQL("CREATE TABLE event_metadata (event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT)")
    db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(b.d()))
  }

  override fun onConfigure(db: SQLiteDatabase) = db.setForeignKeyConstraintsEnabled(true)

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

  fun database(): SQLiteDatabase = writableDatabase

  override fun d() = database()

  /** Loads at most [limit] events of the query's name and priority, oldest id first. */
  fun loadEvents(db: SQLiteDatabase, query: EventQuery, limit: Int): MutableList<StoredEvent> =
    db.query(
      "events", arrayOf("_id", "payload"), "transport_name = ? AND priority = ?",
      arrayOf(query.name, query.priority.ordinal.toString()), null, null, "_id", limit.toString(),
    ).use { c ->
      val events = ArrayList<StoredEvent>()
      while (c.moveToNext()) events.add(StoredEvent(c.getLong(0), query, Event(c.getString(1))))
      events
    }

  /** Adds [count] to the dropped events of [logSource] for [reason]. */
  fun recordDropped(count: Long, reason: SyncErrorCode, logSource: String) =
    database().execSQL(
      "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
      arrayOf(logSource, reason.ordinal, count),
    )

  override fun s(count: Int, reason: SyncErrorCode, logSource: String) = recordDropped(count.toLong(), reason, logSource)

  /** Runs [fn] on the database in one transaction and returns its result. */
  override fun o(fn: C1.e): Any? {
    val db = database()
    db.beginTransaction()
    try {
      return fn.apply(db).also { db.setTransactionSuccessful() }
    } finally {
      db.endTransaction()
    }
  }

  companion object {
    /** The ids of stored events as an SQL list, e.g. "(3,7)". */
    fun joinIds(events: Iterable<*>) = events.joinToString(",", "(", ")") { (it as StoredEvent).id.toString() }
  }
}
