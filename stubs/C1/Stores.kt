// Stand-in for the event-transport runtime's store views (compacted library names); app.eventstore.EventStore implements them.
package C1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.eventstore.Clock
import app.eventstore.EventCallback
import app.eventstore.EventStoreConfig
import app.logging.SyncErrorCode

interface c_2

interface d_2

interface i_2 : c_2, d_2 {
  val b: Clock
  val d: EventStoreConfig

  fun d(): SQLiteDatabase

  fun s(count: Int, reason: SyncErrorCode, logSource: String)

  fun o(fn: e): Any?

  companion object {
    /** Applies [fn] to [cursor] and closes it. */
    fun v(cursor: Cursor, fn: A1.a_2): Any? = cursor.use { fn.apply(it) }
  }
}

/** Database function; kind 0 lists the transport contexts that still have events. */
class e(val kind: Int) : EventCallback {
  override fun apply(database: Any?): Any? =
    (database as SQLiteDatabase).rawQuery("SELECT DISTINCT transport_name, priority FROM events", null).use { c ->
      val contexts = ArrayList<v1.i_2>()
      while (c.moveToNext()) contexts.add(v1.i_2(c.getString(0), c.getInt(1)))
      contexts
    }
}
