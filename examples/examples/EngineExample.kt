/*
 * A Robolectric test that plays the Flutter engine. It attaches DatabaseRegistry to a fake
 * messenger and drives it with the messages Dart would send. The call helper sends one host API
 * message and pumps the main looper until a reply arrives. The test opens a query observer and
 * listens on the channel name it gets back. It then writes twice, prints the captured events, and
 * exercises the transaction calls with a Dart-side transaction handler installed.
 */
package examples

import android.os.Looper
import bridge.BinaryMessenger
import firebase.database.*
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Plays the Flutter engine: attaches the database plugin to the messenger and sends what Dart would. */
@RunWith(RobolectricTestRunner::class)
class EngineExample {
  private val engine = BinaryMessenger()
  private val app = DatabasePigeonFirebaseApp("example", null, DatabasePigeonSettings(null, null, null, null, null))

  /** Sends a host API message and runs the main looper until the plugin replies. */
  private fun call(method: String, vararg args: Any?): Any? {
    val replies = LinkedBlockingQueue<Any?>()
    engine.deliver(DatabaseRegistry.HOST_API + method, args.toList()) { replies.put(it) }
    var reply: Any? = null
    // Up to 300 rounds of idling the main looper and waiting 10 ms, roughly three seconds, before
    // giving up. On timeout the reply stays null.
    for (i in 1..300) { shadowOf(Looper.getMainLooper()).idle(); reply = replies.poll(10, TimeUnit.MILLISECONDS) ?: continue; break }
    println("$method -> $reply")
    return reply
  }

  @Test fun run() {
    DatabaseRegistry().attach(engine)
    val db = DatabaseRegistry.getDatabase(app).getReference("rides/r1")
    // The reply is a list whose first element is the event channel name to listen on.
    val channel = (call("queryObserve", app, QueryRequest("rides/r1", emptyList())) as List<*>)[0] as String
    val sink = engine.listen(channel, mapOf("eventType" to "value"))
    db.setValue("new")
    db.setValue("accepted")
    sink.events.forEach { println("event on $channel: $it") }
    // Installed before the transaction starts, so the plugin's request to Dart finds an answer.
    engine.dartSide["dev.flutter.pigeon.firebase_database_platform_interface.FirebaseDatabaseFlutterApi.callTransactionHandler"] =
      { println("Dart asked: $it"); listOf(TransactionResult("done", false, false)) }
    call("databaseReferenceRunTransaction", app, TransactionRequest("rides/r1", 0L, true))
    call("databaseReferenceGetTransactionResult", app, 0L)
    // Only key 0 appears in a request made here, so this asks for a key no transaction was started
    // with.
    call("databaseReferenceGetTransactionResult", app, 7L)
  }
}
