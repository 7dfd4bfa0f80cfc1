/*
 * Tests the Play Services credential bridge. Result receivers turn activity results for
 * begin-sign-in, sign-in-intent and get-credential requests into a CredentialWrapper or a specific
 * CredentialException. Results are posted through the request's executor and dropped once its
 * CancellationSignal is cancelled. Further tests cover starting HiddenActivity, failure listeners
 * and small dispatch lambdas keyed by kind.
 */
package credentials

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.PendingIntent
import android.content.*
import android.credentials.*
import android.credentials.Credential.TYPE_PASSWORD_CREDENTIAL
import android.os.*
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import app.bridge.CallbackHandler
import app.callbacks2.*
import app.credentials.CredentialCallback
import app.credentials.CredentialWrapper
import app.credentials.exceptions.*
import app.getcredential.GetCredentialRequest
import app.identity.*
import app.requests.*
import app.signin.*
import app.signinintent.*
import app.sinks.*
import com.google.android.gms.common.api.*
import com.google.android.gms.tasks.TaskCompletionSource
import credentials.playservices.callbacks.*
import credentials.playservices.receivers.*
import failure.*
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CredentialJobsTest {
  private val app = RuntimeEnvironment.getApplication()
  private val queued = mutableListOf<Runnable>()
  private val got = mutableListOf<Any?>()
  /**
   * Only queues work, so nothing reaches callback until delivered runs the queue; a result that
   * skipped the executor would show up in got too early.
   */
  private val executor = Executor { queued += it }
  private val callback = object : CredentialCallback {
    override fun onResult(response: CredentialWrapper) { got += response }
    override fun onError(e: CredentialException?) { got += e }
  }

  /**
   * Runs what was queued, then returns and clears what the callback received.
   */
  private fun delivered() = queued.toList().also { queued.clear() }.map(Runnable::run).let { got.toList() }.also { got.clear() }

  /**
   * Type 1 is begin sign-in, 2 is get sign-in intent, and anything else is get credential.
   */
  private fun request(type: Int, signal: CancellationSignal? = null, context: Context = app) = when (type) {
    1 -> BeginSignInRequest(context, executor, callback, signal)
    2 -> GetSignInIntentRequest(context, executor, callback, signal)
    else -> GetCredentialRequest(context, executor, callback, signal)
  }

  private val cancelled get() = CancellationSignal().apply { cancel() }

  /**
   * Builds the bundle the receiver reads: request code, result intent and any extra keys.
   */
  private fun reply(req: Any, type: Int, code: Int, data: Intent? = null, requestCode: Int = 1, more: Bundle.() -> Unit = {}) =
    CredentialResultReceiver(req as RetryableStatusCodes, null, type)
      .send(code, Bundle().apply { putInt("ACTIVITY_REQUEST_CODE", requestCode); putParcelable("RESULT_DATA", data); more() })

  private fun signIn(status: Int = 0, password: String? = null) = Intent().putExtra("id", "u").putExtra("status", status).putExtra("password", password)

  @Test fun taskReceiverCompletesTask() {
    val source = TaskCompletionSource<Any?>()
    // With no request and a TaskCompletionSource, sending a result completes the task
    // successfully.
    CredentialResultReceiver(null, source).send(5, null)
    assertTrue(source.task.isSuccessful)
  }

  @Test fun signInResultsFollowTheRules() {
    for (type in 1..2) {
      val req = request(type)
      // A request code other than 1 is ignored, so nothing is queued.
      reply(req, type, RESULT_OK, signIn(password = "p"), requestCode = 2)
      assertTrue(delivered().isEmpty())
      // In order: a cancel gives CanceledFailure, and code 2 gives a GenericFailure naming the
      // code. Status 16 gives CanceledFailure, and 7 gives InterruptedCredentialException. Status
      // 10 and a missing password give GenericFailure, a failure response gives
      // NoCredentialsFailure, and a password gives a CredentialWrapper.
      reply(req, type, RESULT_CANCELED)
      reply(req, type, 2)
      reply(req, type, RESULT_OK, signIn(16))
      reply(req, type, RESULT_OK, signIn(7))
      reply(req, type, RESULT_OK, signIn(10))
      reply(req, type, RESULT_OK, signIn())
      reply(req, type, RESULT_OK) { putBoolean("FAILURE_RESPONSE", true); putString("EXCEPTION_TYPE", "GET_NO_CREDENTIALS") }
      reply(req, type, RESULT_OK, signIn(password = "p"))
      val out = delivered()
      assertEquals("CanceledFailure GenericFailure CanceledFailure InterruptedCredentialException GenericFailure GenericFailure " +
        "NoCredentialsFailure CredentialWrapper", out.joinToString(" ") { it!!.javaClass.simpleName })
      assertTrue((out[1] as Exception).message!!.contains("code: 2"))
      assertEquals("p", (out[7] as CredentialWrapper).credential.data.getString(RetryableStatusCodes.PASSWORD))
      // With the signal already cancelled, success, failure and cancel results all deliver
      // nothing.
      val dropped = request(type, cancelled)
      reply(dropped, type, RESULT_OK, signIn(password = "p"))
      reply(dropped, type, RESULT_OK, signIn(7))
      reply(dropped, type, RESULT_CANCELED)
      assertTrue(delivered().isEmpty())
    }
  }

  @Test fun getCredentialResultDeliversCredentialOrError() {
    val req = request(3)
    // No intent gives GenericFailure, and a response extra gives the credential. A user-cancel
    // exception gives a CanceledFailure with its message, an intent with neither extra gives a
    // null error, and RESULT_CANCELED gives a CanceledFailure.
    reply(req, 3, RESULT_OK)
    val key = "android.service.credentials.extra.GET_CREDENTIAL_"
    reply(req, 3, RESULT_OK, Intent().putExtra(key + "RESPONSE", GetCredentialResponse(Credential(TYPE_PASSWORD_CREDENTIAL, Bundle()))))
    reply(req, 3, RESULT_OK, Intent().putExtra(key + "EXCEPTION", GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "m")))
    reply(req, 3, RESULT_OK, Intent())
    reply(req, 3, RESULT_CANCELED)
    val out = delivered()
    assertTrue(out[0] is GenericFailure)
    assertEquals(TYPE_PASSWORD_CREDENTIAL, (out[1] as CredentialWrapper).credential.type)
    assertEquals("m", (out[2] as CanceledFailure).message)
    assertNull(out[3])
    assertTrue(out[4] is CanceledFailure)
  }

  @Test fun launchStartsHiddenActivityUnlessCancelled() {
    val pending = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
    // Kind 10 unwraps a SignInFlowResult and starts HiddenActivity with the flow type, the pending
    // intent and a ResultReceiver for the reply.
    SwitchLambda(10, null, request(1)).invoke(SignInFlowResult(pending))
    val started = shadowOf(app).nextStartedActivity
    assertEquals(HiddenActivity::class.java.name, started.component!!.className)
    assertEquals("BEGIN_SIGN_IN", started.getStringExtra("TYPE"))
    assertEquals(pending, started.extras!!.get("EXTRA_FLOW_PENDING_INTENT"))
    assertTrue(started.extras!!.get("RESULT_RECEIVER") is ResultReceiver)
    SwitchLambda(11, null, request(2)).invoke(pending)
    assertEquals("SIGN_IN_INTENT", shadowOf(app).nextStartedActivity.getStringExtra("TYPE"))
    // With the signal already cancelled, kind 11 starts nothing.
    SwitchLambda(11, cancelled, request(2)).invoke(pending)
    assertNull(shadowOf(app).nextStartedActivity)
    // When startActivity throws, each launch reports a GenericFailure, unless the signal was
    // cancelled during the attempt, in which case both launches stay silent.
    for (late in listOf(false, true)) {
      val signal = CancellationSignal()
      val failing = object : ContextWrapper(app) {
        override fun startActivity(intent: Intent?) { if (late) signal.cancel(); throw SecurityException() }
      }
      SwitchLambda(10, signal, request(1, signal, failing)).invoke(SignInFlowResult(pending))
      SwitchLambda(11, signal, request(2, signal, failing)).invoke(pending)
      assertEquals(if (late) 0 else 2, delivered().count { it is GenericFailure })
    }
  }

  @Test fun errorAndRequestLambdas() {
    val e = GenericFailure("x")
    // Kind 9 posts the error through the executor instead of calling the callback at once.
    SwitchLambda(9, executor, callback).invoke(e)
    assertTrue(got.isEmpty())
    assertEquals(listOf(e), delivered())
    val sink = CredentialRequestSink()
    // Kind 6 writes "abc" under RequestHandler.KEY and the pair "n" to "v" into the sink's bundle,
    // and returns null.
    assertNull(SwitchLambda(6, RequestHandler("n", "v"), "abc").invoke(sink))
    assertEquals("abc", sink.bundle.getString(RequestHandler.KEY))
    assertEquals("v", sink.bundle.getString("n"))
  }

  @Test fun signInFailureListenersMapStatusAndDropWhenCancelled() {
    for ((kind, text) in listOf(17 to "During begin sign in", 18 to "During get sign-in intent")) {
      val req = request(kind - 16)
      // Kinds 17 and 18 match request types 1 and 2. The ApiException with status 7 becomes an
      // InterruptedCredentialException whose message names the step. Another exception with a live
      // signal becomes NoCredentialsFailure, and a cancelled signal drops it.
      CallbackHandler(kind, req, null).onFailure(ApiException(Status(7)))
      CallbackHandler(kind, req, CancellationSignal()).onFailure(Exception())
      CallbackHandler(kind, req, cancelled).onFailure(Exception())
      val out = delivered()
      assertTrue((out[0] as InterruptedCredentialException).message!!.startsWith(text))
      assertTrue(out.single { it is NoCredentialsFailure } == out[1])
    }
  }

  @Test fun cancellationHelperAndDispatcher() {
    val seen = mutableListOf<Any?>()
    // With a cancelled signal, the helper returns true and never calls the callback.
    assertTrue(CancellationHelper.handleActivityResult(3, CancellationHelper::runIfNotCancelled, { seen += it }, cancelled))
    assertTrue(seen.isEmpty())
    val ref = Ref.ObjectRef<Any?>().apply { element = "old" }
    // Kind 0 reads the ref when invoked, so it sends the value set afterwards.
    val dispatcher = ResultDispatcher(0, { v: Any? -> seen.add(v) }, ref)
    ref.element = "new"
    dispatcher.invoke()
    assertEquals(listOf("new"), seen)
    val e = SignInIntentResult("m")
    // Kind 4 hands the error to the request's callback through its executor.
    ResultDispatcher(4, request(2), e).invoke()
    assertEquals(listOf(e), delivered())
  }
}
