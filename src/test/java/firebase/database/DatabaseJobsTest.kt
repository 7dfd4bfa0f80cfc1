/*
 * Tests the database plugin's host API end to end through the scripted BinaryMessenger under
 * Robolectric. Each test sends pigeon calls through call(), which delivers the argument list on a
 * HOST_API channel and pumps the main looper until a reply arrives. The test then checks stored
 * values, recorded event-channel events or the reply lists. The messenger, the registry attached
 * to it and the database of one app are per-instance fields. The app name carries
 * System.nanoTime(), so each test instance uses a distinct app name.
 */
package firebase.database

import android.os.Looper
import app.bridge.CallbackHandler
import bridge.BinaryMessenger
import core.DataPath
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseJobsTest {
  private val messenger = BinaryMessenger()
  /**
   * The registry is attached to the same messenger that call() and listen() use, and the first
   * test inspects its streamHandlers.
   */
  private val registry = DatabaseRegistry().also { it.attach(messenger) }
  private val app = DatabasePigeonFirebaseApp("a${System.nanoTime()}", null, DatabasePigeonSettings(null, null, null, null, null))
  private val db = DatabaseRegistry.getDatabase(app)
  /**
   * The Dart channel that transactions send to; tests script or remove dartSide entries under this
   * name.
   */
  private val dart = "dev.flutter.pigeon.firebase_database_platform_interface.FirebaseDatabaseFlutterApi.callTransactionHandler"

  /**
   * Runs every task queued on Robolectric's main looper, where listeners and replies are posted.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Replies must be non-null, because the callback calls it!! before queueing; a handler-less
   * channel replies null and fails there.
   */
  private fun call(method: String, vararg args: Any?): List<*> {
    val replies = LinkedBlockingQueue<Any>()
    messenger.deliver(DatabaseRegistry.HOST_API + method, args.toList()) { replies.put(it!!) }
    // Polls up to 300 times for 10 ms each, idling the looper between polls, so a missing reply
    // gives up after roughly 3 seconds.
    repeat(300) { idle(); replies.poll(10, TimeUnit.MILLISECONDS)?.let { return it as List<*> } }
    throw AssertionError("no reply")
  }

  /**
   * Reads the value straight from the repo's tree, without a listener or a host call.
   */
  private fun value(path: String) = db.repo.root.getChild(DataPath(path)).value

  @Test fun observeQueryStreamsValuesUntilCancelled() {
    val ride = db.getReference("rides/r1")
    ride.setValue("new")
    // Query channel names are numbered in creation order: this one gets 0, the next 1 and the
    // denied query 2.
    assertEquals(listOf("firebase_database_query_0"), call("queryObserve", app, QueryRequest("rides/r1", emptyList())))
    val first = listOf(mapOf("name" to "limitToFirst", "limit" to 1))
    assertEquals(listOf("firebase_database_query_1"), call("queryObserve", app, QueryRequest("rides", first)))
    val sink = messenger.listen("firebase_database_query_0", mapOf("eventType" to "value"))
    val limited = messenger.listen("firebase_database_query_1", mapOf("eventType" to "value"))
    // The sink already holds "new" from its listen; this write adds "accepted".
    ride.setValue("accepted")
    // After the cancel, query 0 gets no more events, so "done" never reaches the sink.
    messenger.cancel("firebase_database_query_0", null)
    ride.setValue("done")
    db.getReference("rides/r2").setValue("new")
    assertEquals(listOf("new", "accepted"), sink.events.map { ((it as Map<*, *>)["snapshot"] as Map<*, *>)["value"] })
    // Cancelling removes query 0's handler from the registry and leaves only query 1.
    assertEquals(listOf("firebase_database_query_1"), registry.streamHandlers.keys.map { it.name })
    // Three events reach the limited query: the initial one, "accepted" and "done"; the r2 write
    // adds none.
    assertEquals(3, limited.events.size)
    // Denied entries are absolute paths, so the query on secret/x falls under "/secret".
    db.repo.denied.add("/secret")
    call("queryObserve", app, QueryRequest("secret/x", emptyList()))
    // The denial is the query's only event, recorded as a Triple of code, message and details.
    val error = messenger.listen("firebase_database_query_2", mapOf("eventType" to "value")).events.single() as Triple<*, *, *>
    assertEquals(listOf("permission-denied", "Permission denied"), listOf(error.first, error.second))
    assertEquals("permission-denied", (error.third as Map<*, *>)["code"])
  }

  @Test fun transactionAsksDartThenCommitsAndStoresResult() {
    db.getReference("counters/rides").setValue(5L)
    // The Dart answer reads the current value at index 1 of the message and returns it plus one,
    // so 5 becomes 6.
    messenger.dartSide[dart] = { listOf(TransactionResult(((it as List<*>)[1] as Long) + 1, false, false)) }
    // The transaction call itself replies [null]; the outcome is fetched separately by transaction
    // key 0.
    assertEquals(listOf(null), call("databaseReferenceRunTransaction", app, TransactionRequest("counters/rides", 0L, true)))
    assertEquals(6L, value("counters/rides"))
    val snapshot = mapOf("key" to "rides", "value" to 6L)
    // The snapshot key is the last path segment, "rides", and its value is the committed 6.
    assertEquals(listOf(mapOf("committed" to true, "snapshot" to snapshot)), call("databaseReferenceGetTransactionResult", app, 0L))
    val unknown = mapOf("committed" to false, "snapshot" to mapOf("value" to null))
    // A key with no transaction (99) gives committed false and a snapshot holding only a null
    // value.
    assertEquals(listOf(unknown), call("databaseReferenceGetTransactionResult", app, 99L))
  }

  @Test fun transactionAbortsOnDartErrorNullOrNoChannel() {
    db.getReference("c").setValue(5L)
    // Three Dart answers: an error list (code, message, details), a list holding null, and a null
    // reply.
    val answers = listOf<(Any?) -> Any?>({ listOf("bad", "boom", null) }, { listOf(null) }, { null })
    answers.forEachIndexed { key, answer ->
      messenger.dartSide[dart] = answer
      // In the third round the channel is removed, so send() finds no Dart function and replies
      // null.
      if (key == 2) messenger.dartSide.remove(dart)
      // Transaction keys equal the round index, 0 to 2, and every run still replies [null].
      assertEquals(listOf(null), call("databaseReferenceRunTransaction", app, TransactionRequest("c", key.toLong(), true)))
      val result = call("databaseReferenceGetTransactionResult", app, key.toLong())[0] as Map<*, *>
      assertEquals(false, result["committed"])
    }
    // None of the aborted transactions changed the stored 5.
    assertEquals(5L, value("c"))
    val info = call("databaseReferenceRunTransaction", app, TransactionRequest(".info/x", 9L, true))
    // Writes under .info are refused with this code and message; only the first two entries are
    // checked.
    assertEquals(listOf("firebase_database", "Invalid write location: /.info/x"), info.take(2))
  }

  @Test fun setValueCompletionsReportOnce() {
    val results = mutableListOf<Result<Any?>>()
    val consumer = object : ResultConsumer {
      override fun invoke(result: Result<Any?>) {
        results.add(result)
      }
    }
    val ok = db.getReference("a").setValue(1L)
    db.repo.denied.add("/locked")
    val failed = db.getReference("locked").setValue(1L)
    // The same handler, with one shared BooleanRef, is added twice to the successful write.
    val once = CallbackHandler(11, Ref.BooleanRef(), consumer)
    ok.addOnCompleteListener(once)
    ok.addOnCompleteListener(once)
    // Kinds 11, 12 and 0 each get a fresh flag on the failed write.
    listOf(11, 12, 0).forEach { failed.addOnCompleteListener(CallbackHandler(it, Ref.BooleanRef(), consumer)) }
    idle()
    // Four results: one for the twice-added handler and three for the failure.
    assertEquals(4, results.size)
    assertEquals(Unit, results[0].getOrNull())
    val errors = results.drop(1).map { it.exceptionOrNull()!! }
    // Kinds 11 and 0 report a FlutterException and kind 12 does not, though all carry the same
    // message.
    assertEquals(listOf(true, false, true), errors.map { it is FlutterException })
    assertEquals("firebase_database", (errors[2] as FlutterException).code)
    assertTrue(errors.all { it.message == "Permission denied" })
  }

  @Test fun pigeonClassesCompareByContent() {
    val settings = DatabasePigeonSettings(true, 1000, null, "10.0.2.2", 9000)
    assertEquals(settings, settings.copy())
    assertEquals(settings.hashCode(), settings.copy().hashCode())
    assertNotEquals(settings, settings.copy(emulatorPort = 9001))
    assertEquals(DatabasePigeonFirebaseApp("x", null, settings), DatabasePigeonFirebaseApp("x", null, settings.copy()))
    // The two requests hold separate byte arrays with equal contents, yet compare and hash equal.
    val request = DatabaseReferenceRequest(listOf(1, mapOf("k" to byteArrayOf(1))), null, "a")
    val same = DatabaseReferenceRequest(listOf(1, mapOf("k" to byteArrayOf(1))), null, "a")
    assertEquals(request, same)
    assertEquals(request.hashCode(), same.hashCode())
    assertNotEquals(DatabaseReferencePlatform("a"), DatabaseReferencePlatform("b"))
    // toString lists path first, though the constructor takes value, priority, path.
    assertEquals("DatabaseReferenceRequest(path=a, value=1, priority=null)", DatabaseReferenceRequest(1, null, "a").toString())
  }
}
