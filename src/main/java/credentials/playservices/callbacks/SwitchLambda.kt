/*
 * Acts as a single-argument function whose branch is picked by an integer type. The target and
 * argument are fixed at construction, and the value is supplied on each call. Types 0 to 5 combine
 * a settings object and a Context with the matching owner. Type 6 writes text into a request sink,
 * 7 hands a result to a thread blocked on a latch, 8 is a one-shot equality test, 9 forwards a
 * credential exception to an executor, and 10 and 11 launch HiddenActivity with a pending intent.
 * Any other type removes a scheduled runnable from a handler, and each branch casts its three
 * values, so a type paired with values of other classes fails with ClassCastException.
 */
package credentials.playservices.callbacks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import app.attribution.AttributionSettingsOwner
import app.bridge.ScheduledRunnable
import app.callbacks2.ExecutorRunnable
import app.callbacks2.RetryableStatusCodes
import app.compass.CompassSettingsOwner
import app.credentials.CredentialCallback
import app.credentials.exceptions.CredentialException
import app.dispatch.CancellationCheck
import app.gestures.GesturesSettingsOwner
import app.handlers.HandlerHolder
import app.identity.SignInFlowResult
import app.indoor.IndoorSelectorSettingsOwner
import app.lambdas.ResultCallback
import app.logo.LogoSettingsOwner
import app.requests.RequestHandler
import firebase.database.TransactionResult
import app.scalebar.ScaleBarSettingsOwner
import app.signin.BeginSignInRequest
import app.signinintent.GetSignInIntentRequest
import app.sinks.CredentialRequestSink
import com.mapbox.maps.mapbox_maps.mapping.AttributionMappingsKt
import com.mapbox.maps.mapbox_maps.mapping.CompassMappingsKt
import com.mapbox.maps.mapbox_maps.mapping.GesturesMappingsKt
import com.mapbox.maps.mapbox_maps.mapping.IndoorSelectorMappingsKt
import com.mapbox.maps.mapbox_maps.mapping.LogoMappingsKt
import com.mapbox.maps.mapbox_maps.mapping.ScaleBarMappingsKt
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * Single-argument function whose behaviour is selected by [type]; [target] and
 * [argument] are the captured values of the selected variant.
 */
class SwitchLambda(
    @JvmField val type: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {

    /**
     * Returns the mapping result for types 0 to 5, null for 6, a Boolean for 8 and Unit for every
     * other branch; value is cast again on each call while target and argument are reused.
     */
    override fun invoke(value: Any?): Any? {
        when (type) {
            // Types 0 to 5 share one shape: the captured settings and Context are passed with the
            // owner received as value, and the mapping result is returned unchanged.
            0 -> return AttributionMappingsKt.a(target as AttributionSettings, argument as Context, value as AttributionSettingsOwner)
            1 -> return CompassMappingsKt.a(target as CompassSettings, argument as Context, value as CompassSettingsOwner)
            2 -> return GesturesMappingsKt.a(target as GesturesSettings, argument as Context, value as GesturesSettingsOwner)
            3 -> return IndoorSelectorMappingsKt.a(target as IndoorSelectorSettings, argument as Context, value as IndoorSelectorSettingsOwner)
            4 -> return LogoMappingsKt.a(target as LogoSettings, argument as Context, value as LogoSettingsOwner)
            5 -> return ScaleBarMappingsKt.a(target as ScaleBarSettings, argument as Context, value as ScaleBarSettingsOwner)
            6 -> {
                val handler = target as RequestHandler
                // The text may be null; it is stored under RequestHandler.KEY before the handler
                // writes the sink, so the sink already holds that key when write runs.
                val text = argument as String?
                val sink = value as CredentialRequestSink
                sink.put(RequestHandler.KEY, text)
                handler.write(sink, text)
                return null
            }
            7 -> {
                val latch = target as CountDownLatch
                @Suppress("UNCHECKED_CAST")
                val resultRef = argument as Ref.ObjectRef<Any?>
                val result = value as Result<*>
                // A failed Result still stores a TransactionResult(null, true, true), so the
                // thread waiting on the latch never finds the reference unset because of a
                // failure.
                if (result.exceptionOrNull() == null) {
                    resultRef.element = result.getOrNull() as TransactionResult?
                } else {
                    resultRef.element = TransactionResult(null, true, true)
                }
                // countDown comes after the reference is set, so a thread returning from await on
                // this latch sees the stored element.
                latch.countDown()
                return Unit
            }
            // Returns false once, for the first value equal to argument by equals (null matches
            // null), and true for every value before and after; the BooleanRef in target records
            // that the match was used, so lambdas sharing one ref give the false answer only once
            // between them.
            8 -> { val r = target as Ref.BooleanRef; return if (!r.element && value == argument) { r.element = true; false } else true }
            9 -> {
                val executor = target as Executor
                val callback = argument as CredentialCallback
                val exception = value as CredentialException
                // The exception is not delivered here; it is wrapped with the callback in
                // ExecutorRunnable tagged 0 and runs on the executor.
                executor.execute(ExecutorRunnable(callback, exception, 0))
                return Unit
            }
            10 -> {
                val signal = target as CancellationSignal?
                val controller = argument as BeginSignInRequest
                val context = controller.context
                val flowResult = value as SignInFlowResult
                // A cancelled signal stops the launch before any Intent is built; a null signal is
                // passed to the check as it is.
                if (CancellationCheck.isCancelled(signal)) {
                    return Unit
                }
                val intent = Intent(context, HiddenActivity::class.java)
                // The controller's receiver is attached to the intent under the BEGIN_SIGN_IN tag
                // so HiddenActivity can send its result back, and the flow's pending intent
                // travels as an extra.
                RetryableStatusCodes.attachReceiver(controller.resultReceiver, intent, "BEGIN_SIGN_IN")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", flowResult.pendingIntent)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // The hidden activity could not be started; report the failure unless cancelled.
                    val action = ResultCallback(controller, 5)
                    // If startActivity throws, ResultCallback tagged 5 runs only when the signal
                    // has not been cancelled, and the thrown exception itself is dropped.
                    if (!CancellationCheck.isCancelled(signal)) {
                        action.invoke()
                    }
                }
                return Unit
            }
            11 -> {
                // Same steps as type 10, except that value is the PendingIntent itself, the tag is
                // SIGN_IN_INTENT and the failure callback is tagged 6.
                val signal = target as CancellationSignal?
                val controller = argument as GetSignInIntentRequest
                val context = controller.context
                val pendingIntent = value as PendingIntent
                if (CancellationCheck.isCancelled(signal)) {
                    return Unit
                }
                val intent = Intent(context, HiddenActivity::class.java)
                RetryableStatusCodes.attachReceiver(controller.resultReceiver, intent, "SIGN_IN_INTENT")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // The hidden activity could not be started; report the failure unless cancelled.
                    val action = ResultCallback(controller, 6)
                    if (!CancellationCheck.isCancelled(signal)) {
                        action.invoke()
                    }
                }
                return Unit
            }
            else -> {
                val holder = target as HandlerHolder
                val runnable = argument as ScheduledRunnable
                // Any type above 11 lands here: posts of this runnable still waiting on the
                // holder's handler are removed, while a run already in progress is not stopped.
                holder.handler.removeCallbacks(runnable)
                return Unit
            }
        }
    }
}
