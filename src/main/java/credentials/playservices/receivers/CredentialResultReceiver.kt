/*
 * Receives results sent back through a ResultReceiver and routes them by the type chosen at
 * construction. Type 0 completes a TaskCompletionSource, and types 1 and 2 handle the sign-in
 * flows started through HiddenActivity. Any other type handles a get-credential result. Each
 * activity branch runs the same steps in order: RetryableStatusCodes reports any error carried in
 * the bundle, the request code is checked, CancellationHelper judges the result code, and then the
 * credential is read from the returned intent and a response or exception is delivered. Each
 * delivery this class makes directly is guarded by the controller's cancellation signal.
 */
package credentials.playservices.receivers

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import androidx.core.os.BundleCompat
import app.auth.CredentialsBridge
import app.callbacks2.CancellationHelper
import app.callbacks2.ResultDispatcher
import app.callbacks2.RetryableStatusCodes
import app.credentials.CredentialWrapper
import app.credentials.exceptions.CanceledFailure
import app.credentials.exceptions.CredentialException
import app.credentials.exceptions.GenericFailure
import app.credentials.exceptions.InterruptedCredentialException
import app.dispatch.CancellationCheck
import app.dispatch.ExecutorCallbackTask
import app.dispatch.ExecutorResultTask
import app.getcredential.GetCredentialRequest
import app.lambdas.ResultCallbackFactory
import app.messaging.ResultMessenger
import app.provider.CredentialResponseApi
import app.signin.BeginSignInErrorAction
import app.signin.BeginSignInRequest
import app.signinintent.GetSignInIntentRequest
import app.signinintent.SignInIntentErrorAction
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.TaskCompletionSource
import credentials.playservices.callbacks.SwitchLambda
import kotlin.jvm.internal.Ref

class CredentialResultReceiver : ResultReceiver {
    /**
     * Selects the branch in onReceiveResult: 0 for a completion source, 1 for BeginSignInRequest,
     * 2 for GetSignInIntentRequest and any other value for GetCredentialRequest.
     */
    @JvmField
    val type: Int

    /**
     * Holds the controller or completion source given to the constructor, untyped and possibly
     * null; onReceiveResult casts it to the class that matches type.
     */
    @JvmField
    val request: Any?

    constructor(controller: RetryableStatusCodes?, handler: Handler?, type: Int) : super(handler) {
        // The handler given to super decides which thread runs onReceiveResult; with a null
        // handler it runs on the thread that sends the result.
        this.type = type
        this.request = controller
    }

    constructor(handler: Handler?, source: TaskCompletionSource<*>?) : super(handler) {
        // This form always uses type 0, pairing the completion source with the branch that
        // completes it.
        this.type = 0
        this.request = source
    }

    /**
     * resultCode is the code the sender passed; every branch but type 0 requires resultData and
     * throws NullPointerException when it is null.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (type) {
            // Both the code and the data are ignored; trySetResult completes the task with null
            // and does nothing if the task is already complete.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (request as TaskCompletionSource<Any?>).trySetResult(null)
                return
            }
            1 -> {
                val data = resultData!!
                // The messenger tagged 2 and the controller's executor, callback and signal go to
                // reportResultError; when it returns true, the rest of this branch is skipped.
                val resultMessenger = ResultMessenger(2)
                val controller = request as BeginSignInRequest
                if (!RetryableStatusCodes.reportResultError(
                        data,
                        resultMessenger,
                        controller.executor,
                        controller.callback,
                        controller.cancellationSignal,
                    )
                ) {
                    // The request code from the bundle must equal
                    // RetryableStatusCodes.requestCode; on a mismatch only a warning is logged,
                    // and this call delivers nothing to the callback.
                    val requestCode = data.getInt("ACTIVITY_REQUEST_CODE")
                    // A missing RESULT_DATA extra gives null, which is handed to
                    // getSignInCredentialFromIntent as it is.
                    val resultIntent = data.getParcelable<Intent>("RESULT_DATA")
                    val expectedCode = RetryableStatusCodes.requestCode
                    if (requestCode != expectedCode) {
                        Log.w(
                            "BeginSignIn",
                            "Returned request code " + expectedCode + " which  does not match what was given " + requestCode,
                        )
                    } else if (!CancellationHelper.handleActivityResult(
                            resultCode,
                            CancellationHelper::runIfNotCancelled,
                            ResultCallbackFactory(controller, 10),
                            controller.cancellationSignal,
                        )
                    ) {
                        // Reached only when handleActivityResult returns false; a true return
                        // means it already acted on the result code through runIfNotCancelled and
                        // the factory tagged 10.
                        try {
                            // Parsing the credential can throw ApiException, and its status code
                            // picks the exception type in the catch below.
                            val credential =
                                CredentialsBridge.getIdentityClient(controller.context).getSignInCredentialFromIntent(resultIntent)
                            // A CredentialException thrown by the conversion reaches the caller
                            // unchanged through the second catch.
                            val response = controller.toCredentialResponse(credential)
                            // Success goes through ResultDispatcher tagged 1, which runs only if
                            // the signal is not cancelled.
                            CancellationHelper.runIfNotCancelled(controller.cancellationSignal, ResultDispatcher(1, controller, response))
                        } catch (e: ApiException) {
                            val exceptionRef = Ref.ObjectRef<Any?>()
                            // GenericFailure is the default. CANCELED is tested first, so it
                            // becomes CanceledFailure even if retryableCodes also contains it.
                            // Other retryable codes become InterruptedCredentialException. The
                            // ObjectRef carries whichever exception was chosen to the dispatcher.
                            exceptionRef.element = GenericFailure(e.message)
                            if (e.statusCode == CommonStatusCodes.CANCELED) {
                                exceptionRef.element = CanceledFailure(e.message)
                            } else if (RetryableStatusCodes.retryableCodes.contains(e.statusCode)) {
                                exceptionRef.element = InterruptedCredentialException(e.message)
                            }
                            val signal = controller.cancellationSignal
                            // The dispatcher receives the ObjectRef itself, not the exception it
                            // holds.
                            val action = ResultDispatcher(2, controller, exceptionRef)
                            // The same cancellation guard as runIfNotCancelled, written inline.
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        } catch (e: CredentialException) {
                            val signal = controller.cancellationSignal
                            // BeginSignInErrorAction tagged 1 carries the caught
                            // CredentialException unchanged.
                            val action = BeginSignInErrorAction(controller, e, 1)
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        } catch (e: Throwable) {
                            // Any other Throwable, Errors included, keeps only its message, which
                            // is wrapped in GenericFailure and sent through dispatcher 3.
                            val failure = GenericFailure(e.message)
                            val signal = controller.cancellationSignal
                            val action = ResultDispatcher(3, controller, failure)
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        }
                    }
                }
                return
            }
            2 -> {
                // Mirrors type 1 step for step, with messenger tag 3, factory tag 11, dispatchers
                // 5, 6 and 7, and SignInIntentErrorAction in place of the begin-sign-in
                // counterparts.
                val data = resultData!!
                val resultMessenger = ResultMessenger(3)
                val controller = request as GetSignInIntentRequest
                if (!RetryableStatusCodes.reportResultError(
                        data,
                        resultMessenger,
                        controller.executor,
                        controller.callback,
                        controller.cancellationSignal,
                    )
                ) {
                    // Same request-code check as type 1; a mismatch is only logged and delivers
                    // nothing.
                    val requestCode = data.getInt("ACTIVITY_REQUEST_CODE")
                    val resultIntent = data.getParcelable<Intent>("RESULT_DATA")
                    val expectedCode = RetryableStatusCodes.requestCode
                    if (requestCode != expectedCode) {
                        Log.w(
                            "GetSignInIntent",
                            "Returned request code " + expectedCode + " which  does not match what was given " + requestCode,
                        )
                    } else if (!CancellationHelper.handleActivityResult(
                            resultCode,
                            CancellationHelper::runIfNotCancelled,
                            ResultCallbackFactory(controller, 11),
                            controller.cancellationSignal,
                        )
                    ) {
                        try {
                            val credential =
                                CredentialsBridge.getIdentityClient(controller.context).getSignInCredentialFromIntent(resultIntent)
                            val response = controller.toCredentialResponse(credential)
                            CancellationHelper.runIfNotCancelled(controller.cancellationSignal, ResultDispatcher(5, controller, response))
                        } catch (e: ApiException) {
                            val exceptionRef = Ref.ObjectRef<Any?>()
                            // Same status mapping as type 1: CANCELED is tested before the
                            // retryable set, so it always yields CanceledFailure.
                            exceptionRef.element = GenericFailure(e.message)
                            if (e.statusCode == CommonStatusCodes.CANCELED) {
                                exceptionRef.element = CanceledFailure(e.message)
                            } else if (RetryableStatusCodes.retryableCodes.contains(e.statusCode)) {
                                exceptionRef.element = InterruptedCredentialException(e.message)
                            }
                            val signal = controller.cancellationSignal
                            val action = ResultDispatcher(6, controller, exceptionRef)
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        } catch (e: CredentialException) {
                            val signal = controller.cancellationSignal
                            val action = SignInIntentErrorAction(controller, e, 1)
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        } catch (e: Throwable) {
                            val failure = GenericFailure(e.message)
                            val signal = controller.cancellationSignal
                            val action = ResultDispatcher(7, controller, failure)
                            if (!CancellationCheck.isCancelled(signal)) {
                                action.invoke()
                            }
                        }
                    }
                }
                return
            }
            else -> {
                // Handles every type other than 0, 1 and 2 as a get-credential result, with the
                // messenger tagged 4.
                val data = resultData!!
                val resultMessenger = ResultMessenger(4)
                val controller = request as GetCredentialRequest
                if (!RetryableStatusCodes.reportResultError(
                        data,
                        resultMessenger,
                        controller.executor,
                        controller.callback,
                        controller.cancellationSignal,
                    )
                ) {
                    val requestCode = data.getInt("ACTIVITY_REQUEST_CODE")
                    // BundleCompat reads the extra as an Intent; a missing extra gives null, which
                    // is handled below.
                    val resultIntent = BundleCompat.getParcelable(data, "RESULT_DATA", Intent::class.java)
                    // The executor, callback and signal are read once and used for every delivery
                    // below. SwitchLambda type 9 is the consumer given to handleActivityResult,
                    // and it posts any CredentialException it receives to the callback through the
                    // executor.
                    val executor = controller.executor
                    val callback = controller.callback
                    val signal = controller.cancellationSignal
                    val expectedCode = RetryableStatusCodes.requestCode
                    if (requestCode != expectedCode) {
                        Log.w(
                            "GetCredentialController",
                            "Returned request code " + expectedCode + " which  does not match what was given " + requestCode,
                        )
                    } else if (!CancellationHelper.handleActivityResult(
                            resultCode,
                            CancellationHelper::runIfNotCancelled,
                            SwitchLambda(9, executor, callback),
                            signal,
                        )
                    ) {
                        // Without a result intent, ExecutorCallbackTask tagged 4 runs if the
                        // signal is not cancelled, and no credential is read.
                        if (resultIntent == null) {
                            CancellationHelper.runIfNotCancelled(signal, ExecutorCallbackTask(executor, callback, 4))
                        } else {
                            val sdkInt = Build.VERSION.SDK_INT
                            // Platform API from Android 14 on, bundle extras before that.
                            val response: CredentialWrapper? = if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                CredentialResponseApi.credentialFromIntent(resultIntent)
                            } else {
                                // Before Android 14 a response needs the response bundle, its type
                                // string and its data bundle; if any of them is missing, the
                                // response is null and control moves on to the exception lookup.
                                val bundleExtra =
                                    resultIntent.getBundleExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE")
                                if (bundleExtra != null) {
                                    val credentialType =
                                        bundleExtra.getString("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_TYPE")
                                    if (credentialType != null) {
                                        val credentialBundle =
                                            bundleExtra.getBundle("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_DATA")
                                        if (credentialBundle != null) {
                                            // CredentialsBridge builds the credential data from
                                            // the type string and the data bundle, and the result
                                            // is then wrapped.
                                            val credentialData = CredentialsBridge.credentialDataFrom(credentialType, credentialBundle)
                                            CredentialWrapper(credentialData)
                                        } else {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            }
                            // A credential that was found goes out through ExecutorResultTask
                            // tagged 3.
                            if (response != null) {
                                CancellationHelper.runIfNotCancelled(signal, ExecutorResultTask(executor, callback, response, 3))
                            } else {
                                // With no credential, the same Android version split decides where
                                // the exception is read from.
                                val exception: CredentialException? = if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    CredentialResponseApi.exceptionFromIntent(resultIntent)
                                } else {
                                    val bundleExtra =
                                        resultIntent.getBundleExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION")
                                    // Without the exception bundle the exception stays null, and
                                    // it is still sent through task 4 below.
                                    if (bundleExtra == null) {
                                        null
                                    } else {
                                        // A bundle with no exception type throws
                                        // IllegalArgumentException, which nothing in this method
                                        // catches, so it leaves onReceiveResult.
                                        val exceptionType =
                                            bundleExtra.getString("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE")
                                                ?: throw IllegalArgumentException("Bundle was missing exception type.")
                                        // The message is read as a CharSequence and is null when
                                        // its key is absent; it is passed along with the type
                                        // string.
                                        android.support.v4.media.session.b_2.O(
                                            bundleExtra.getCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE"),
                                            exceptionType,
                                        )
                                    }
                                }
                                // The task tagged 4 receives the exception, whether found or null,
                                // when the signal is not cancelled.
                                CancellationHelper.runIfNotCancelled(signal, ExecutorResultTask(executor, callback, exception, 4))
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
