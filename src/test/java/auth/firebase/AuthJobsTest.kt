/*
 * Tests auth glue. CallbackAdapter kinds turn a finished Task into a reply on the recording b6.q,
 * and failed Tasks become converted errors with a code. AuthStateHolder keeps the newest data
 * state and turns a TOTP enrollment response into enrollment info. It also hands requests on to
 * its producer or digest factory.
 */
package auth.firebase

import app.bridge.CallbackHandler
import app.callbacks.CallbackAdapter
import app.results.ResultSink
import app.sink.ResponseData
import b6.n_2
import b6.t_2
import b6.u_2
import com.google.android.gms.internal.firebase_auth_api.B0_2
import com.google.android.gms.internal.firebase_auth_api.w0
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import datastate.CorruptionError
import datastate.StateEmpty
import datastate.StateFailed
import datastate.StateFinal
import datastate.StateValue
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import producers.DataProducer

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
  private val replies = ArrayList<Any?>()
  /**
   * Records each reply path in order: errors, a "done" marker and values.
   */
  private val q = object : b6.q {
    override fun a(error: Throwable) { replies.add(error) }
    override fun b() { replies.add("done") }
    override fun c(value: Any?) { replies.add(value) }
  }

  private fun complete(kind: Int, task: Task<Any?>) = CallbackAdapter(q, kind).onComplete(task)

  private fun <T> ok(v: T): Task<Any?> = Tasks.forResult(v)

  private fun fail(message: String): Task<Any?> = Tasks.forException(IllegalStateException(message))

  @Test
  fun onCompleteRepliesInTheKindsShapeOrTheConvertedError() {
    // Kind 10 replies with the two fields as a list, 13 with a null result only signals done, 14
    // passes the string and 23 passes the list.
    complete(10, ok(s3.K_2("user", "info"))); complete(13, ok(null)); complete(14, ok("a@b.c"))
    complete(23, ok(s3.j(listOf("password")))); complete(10, fail("boom"))
    complete(28, fail("User was not linked to an account with the given provider."))
    complete(28, Tasks.forException(IllegalStateException()))
    assertEquals(listOf(listOf("user", "info"), "done", "a@b.c", listOf("password")), replies.take(4))
    val (boom, unlinked, bare) = replies.drop(4).map { it as t_2 }
    // A failure's code is the exception's simple class name and its message is kept; one specific
    // not-linked message maps to NO_SUCH_PROVIDER instead.
    assertEquals("IllegalStateException" to "boom", boom.code to boom.message)
    assertEquals("NO_SUCH_PROVIDER", unlinked.code)
    assertEquals("IllegalStateException", bare.code)
  }

  @Test
  fun actionCodeResultMapsTheOperationAndEmails() {
    // Operation 2 becomes RECOVER_EMAIL with both addresses and 0 becomes PASSWORD_RESET with no
    // previous address; 3 has no mapping and throws.
    complete(16, ok(s3.J_2(2, s3.G_2("new@x", "old@x")))); complete(16, ok(s3.J_2(0, s3.G_2("u@x", null))))
    assertEquals(
      listOf(Triple(n_2.RECOVER_EMAIL, "new@x", "old@x"), Triple(n_2.PASSWORD_RESET, "u@x", null)),
      replies.map { (it as u_2).let { r -> Triple(r.a, r.b!!.a, r.b!!.b) } },
    )
    assertThrows(IllegalStateException::class.java) { complete(16, ok(s3.J_2(3, s3.G_2("e", null)))) }
  }

  @Test
  fun totpEnrollmentResponseBecomesEnrollmentInfo() {
    val auth = FirebaseAuth()
    val holder = AuthStateHolder(auth)
    // The response's fields land in the enrollment info together with the held FirebaseAuth.
    val info = holder.then(Tasks.forResult(B0_2("sess", "KEY", 6, "SHA1", 30, 99L))).result
    assertEquals(listOf("KEY", "SHA1", 6, 30, 99L, "sess", auth), info.run { listOf(secretKey, hashAlgorithm, codeLength, codeIntervalSeconds, deadline, sessionInfo, this.auth) })
    val error = IllegalStateException("down")
    assertSame(error, holder.then(Tasks.forException(error)).exception)
    // A response of another type and one with an empty secret key are both rejected.
    for (bad in listOf(object : w0 {}, B0_2("sess", "", 6, "SHA1", 30, 99L))) {
      assertThrows(IllegalArgumentException::class.java) { holder.then(Tasks.forResult(bad)) }
    }
  }

  @Test
  fun tryUpdateKeepsTheNewestStateUntilFinal() {
    val holder = AuthStateHolder()
    assertSame(StateEmpty.instance, holder.currentState())
    val v2 = StateValue("b", 2)
    val final = StateFinal(Exception("closed"))
    // The stale version 1 that arrives after version 2 is ignored.
    listOf(StateFailed(Exception("x"), 0), StateValue("a", 1), v2, StateValue("old", 1)).forEach(holder::tryUpdate)
    assertSame(v2, holder.currentState())
    // A final state is kept even when a newer version arrives.
    holder.tryUpdate(final); holder.tryUpdate(StateValue("c", 3))
    assertSame(final, holder.currentState())
  }

  @Test
  fun recoverAndGetInstanceUseTheHeldProducerAndFactory() {
    // recover passes the error to the held producer, and getInstance passes the algorithm name to
    // the factory.
    assertEquals("fresh:bad", AuthStateHolder(DataProducer { "fresh:" + it.message }).recover(CorruptionError("bad")))
    val digest = AuthStateHolder(EngineFactory { alg, _ -> MessageDigest.getInstance(alg) }).getInstance("SHA-256")
    assertEquals("SHA-256", (digest as MessageDigest).algorithm)
  }

  @Test
  fun kind4RepliesWithTheConvertedDataOrWrappedError() {
    val results = ArrayList<Any?>()
    val sink = object : ResultSink {
      override fun success(value: Any?) { results.add(value) }
      override fun error(error: Throwable) { results.add((error as t_2).message) }
    }
    CallbackHandler(4, sink, ResponseData(listOf("uid", "a@b.c"))).onComplete(ok(null))
    // Kind 4 replies with the data's list on success, and on failure with the error whose message
    // is "expired".
    CallbackHandler(4, sink, null).onComplete(fail("expired"))
    assertEquals(listOf(listOf("uid", "a@b.c"), "expired"), results)
  }
}
