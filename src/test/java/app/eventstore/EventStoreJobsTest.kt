/*
 * Tests an SQLite event store whose clock reads now, with batches of up to 3 events and a maximum
 * age of 600000, as the assertions show. Rows are written straight into its tables. Each test then
 * calls one store job through CallbackHandler, CallbackAdapter or EventService and checks the rows
 * or drop counts left behind.
 */
package app.eventstore

import app.bridge.CallbackHandler
import app.callbacks.CallbackAdapter
import app.callbacks.EventService
import app.logging.SyncErrorCode.INVALID_PAYLOD
import app.logging.SyncErrorCode.MESSAGE_TOO_OLD
import app.priority.EventPriority
import app.priority.EventPriority.DEFAULT
import app.priority.EventPriority.HIGHEST
import app.priority.EventPriority.VERY_LOW
import app.transport.EventQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStoreJobsTest {
  private var now = 1_000_000L
  private val store = EventStore(null, null, EventStoreConfig(3, 600_000), { now })
  private val db = store.database()

  /**
   * The columns are id, source name, priority ordinal, timestamp and a fixed payload.
   */
  private fun event(id: Long, name: String, priority: EventPriority = DEFAULT, ts: Long = 0) =
    db.execSQL("INSERT INTO events VALUES (?, ?, ?, ?, 'p')", arrayOf(id, name, priority.ordinal, ts))

  private fun ids() = db.rawQuery("SELECT _id FROM events ORDER BY _id", null).use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }

  private fun drops() = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", null).use { c ->
    List(c.count) { c.moveToNext(); Triple(c.getString(0), c.getInt(1), c.getLong(2)) }.toSet()
  }

  @Test
  fun applyFillsTheBatchOwnPriorityFirstWithMetadata() {
    event(1, "cct", VERY_LOW); event(2, "cct")
    event(3, "cct"); event(4, "cct", HIGHEST); event(5, "fcm")
    db.execSQL("INSERT INTO event_metadata VALUES (2, 'k', 'v')")
    @Suppress("UNCHECKED_CAST")
    val batch = CallbackHandler(0, store, EventQuery("cct", DEFAULT, null)).apply(db) as List<StoredEvent>
    // Events 2 and 3 match the query's own priority and come first. The batch is then filled to 3
    // with event 1; fcm events are never picked, and only event 2 has metadata.
    assertEquals(listOf(2L, 3L, 1L), batch.map { it.id })
    assertEquals(listOf(mapOf("k" to "v"), emptyMap()), batch.take(2).map { it.event.metadata })
    assertEquals(VERY_LOW, batch[2].query.priority)
  }

  @Test
  fun executeDeletesTheGivenEvents() {
    for (id in 1L..3L) event(id, "cct")
    val service = EventService(store, store)
    val q = EventQuery("cct", DEFAULT, null)
    CallbackHandler(1, service, emptyList<StoredEvent>()).execute()
    // An empty list deletes nothing; the second call deletes events 1 and 3.
    CallbackHandler(1, service, listOf(StoredEvent(1, q, Event(null)), StoredEvent(3, q, Event(null)))).execute()
    assertEquals(listOf(2L), ids())
  }

  @Test
  fun executeRecordsInvalidPayloadsAddedToExistingCounts() {
    store.recordDropped(3, INVALID_PAYLOD, "src")
    CallbackHandler(0, EventService(store, store), hashMapOf("src" to 2, "b" to 1)).execute()
    // src already had 3 invalid-payload drops, so adding 2 gives 5; b starts a new row at 1.
    assertEquals(setOf(Triple("src", INVALID_PAYLOD.ordinal, 5L), Triple("b", INVALID_PAYLOD.ordinal, 1L)), drops())
  }

  @Test
  fun metricsGroupDropsPerLogSourceSinceTheLastUpload() {
    store.recordDropped(3, INVALID_PAYLOD, "fireperf"); store.recordDropped(5, INVALID_PAYLOD, "cct")
    store.recordDropped(2, MESSAGE_TOO_OLD, "cct")
    now = 2_000_000
    val metrics = CallbackAdapter(store, 0).d() as y1.a_2
    // The window ends at the current clock and starts at 1000000, the clock's value when the store
    // was made; drops are grouped per log source and reason.
    assertEquals(1_000_000L..2_000_000L, metrics.window)
    assertEquals(
      setOf(y1.LogSourceMetrics("fireperf", mapOf(INVALID_PAYLOD to 3L)), y1.LogSourceMetrics("cct", mapOf(INVALID_PAYLOD to 5L, MESSAGE_TOO_OLD to 2L))),
      metrics.logSourceMetrics.toSet(),
    )
  }

  @Test
  fun cleanUpCountsAndDeletesExpiredEvents() {
    event(1, "cct", ts = 100); event(2, "cct", ts = 200)
    event(3, "fcm", ts = 500_000)
    // The cutoff is 1000000 - 600000 = 400000. The cct events at 100 and 200 are deleted and
    // counted as 2 too-old drops, while fcm at 500000 stays.
    assertEquals(2, CallbackAdapter(store, 1).d())
    assertEquals(listOf(3L), ids())
    assertEquals(setOf(Triple("cct", MESSAGE_TOO_OLD.ordinal, 2L)), drops())
  }

  @Test
  fun uploadDoneClearsDropsAndStampsTheTime() {
    store.recordDropped(1, INVALID_PAYLOD, "a"); store.recordDropped(2, INVALID_PAYLOD, "b")
    now = 7_000
    // Clears every drop row and records the clock, 7000, as the last upload time.
    CallbackAdapter(B1.l_2(store), 2).d()
    assertEquals(emptySet<Any>(), drops())
    db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use { it.moveToFirst(); assertEquals(7_000L, it.getLong(0)) }
  }

  @Test
  fun startUpReschedulesEachContextWithEvents() {
    event(1, "cct"); event(2, "cct"); event(3, "fcm", HIGHEST)
    val calls = ArrayList<Any>()
    CallbackAdapter(B1.m_2(store) { ctx, attempt, force -> calls.add(Triple(ctx, attempt, force)) }, 9).d()
    // Each source with stored events is rescheduled once, with attempt 1 and force false, however
    // many events it has.
    assertEquals(setOf(Triple(v1.i_2("cct", 0), 1, false), Triple(v1.i_2("fcm", 2), 1, false)), calls.toSet())
  }
}
