// Stand-in for the event-transport runtime's cursor reader (compacted library name); kind 3 turns drop rows into client metrics.
package A1

import android.database.Cursor
import app.eventstore.EventCallback
import app.logging.SyncErrorCode
import y1.LogSourceMetrics

class a_2(val store: C1.i_2, val map: HashMap<Any?, Any?>, val builder: l.e, val kind: Int) : EventCallback {
  /** Groups (log_source, reason, count) rows by log source and builds the metrics since the last upload. */
  override fun apply(database: Any?): Any? {
    val c = database as Cursor
    while (c.moveToNext()) {
      @Suppress("UNCHECKED_CAST")
      val drops = map.getOrPut(c.getString(0)) { LinkedHashMap<SyncErrorCode, Long>() } as MutableMap<SyncErrorCode, Long>
      drops[SyncErrorCode.entries[c.getInt(1)]] = c.getLong(2)
    }
    @Suppress("UNCHECKED_CAST")
    for ((source, drops) in map) builder.d.add(LogSourceMetrics(source as String, drops as Map<SyncErrorCode, Long>))
    val since = store.d().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use {
      if (it.moveToFirst()) it.getLong(0) else 0L
    }
    builder.b = LongRange(since, store.b.d())
    return builder.build()
  }
}
