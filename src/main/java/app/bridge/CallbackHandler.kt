/*
 * Implements many callback interfaces in one class, with the constructor's kind choosing what
 * several shared methods do and target and argument cast at each call to whatever that kind
 * expects. Behaviours include relaying task results, loading events with their metadata from
 * SQLite, decoding channel replies, resolving components and platform info, deleting or counting
 * dropped events, and completing credential, database and location callbacks. No state changes
 * after construction, apart from objects passed in, such as a shared BooleanRef or a registry map.
 * A kind paired with the wrong target or argument types fails with ClassCastException when the
 * callback fires, not when the handler is built.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.CancellationSignal
import android.os.Trace
import androidx.car.app.IStartCarApp
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.mapbox.bindgen.Expected
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.StylePackLoadProgressCallback
import com.mapbox.maps.mapbox_maps.MapInterfaceController
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetDescriptor
import kotlin.jvm.internal.Ref
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutorService
import app.callbacks.EventService
import app.guard.EventListener
import app.eventstore.EventCallback
import app.eventstore.EventStore
import app.eventstore.StoredEvent
import app.eventstore.EventMetadata
import app.transport.EventQuery
import app.priority.EventPriority
import app.channel.ResultListener
import app.components.InstanceFactory
import app.components.DependencyContainer
import app.components.ComponentDefinition
import app.deferred.TaskSource
import app.deferred.TaskResult
import app.sink.TaskSink
import app.sink.ResponseData
import app.executor.ExecutorTask
import app.text.StringFormatter
import app.common.PlatformInfoRequest
import app.platform.PlatformInfo
import app.logging.SyncErrorCode
import app.results.ResultSink
import app.mapping.Credentials
import app.errors.PlatformExceptions
import app.messaging.IntentListener
import app.messaging.ListenerRegistry
import credentials.playservices.callbacks.SwitchLambda
import app.signin.BeginSignInRequest
import app.signin.BeginSignInErrorAction
import app.signinintent.GetSignInIntentRequest
import app.signinintent.SignInIntentErrorAction
import app.credentials.exceptions.NoCredentialsFailure
import app.credentials.exceptions.InterruptedCredentialException
import app.credentials.exceptions.CanceledFailure
import app.credentials.exceptions.GenericFailure
import app.callbacks2.RetryableStatusCodes
import app.dispatch.CancellationCheck
import firebase.database.FlutterException
import firebase.database.TransactionResult
import firebase.database.ResultConsumer
import location.receiver.LocationResolver
import location.result.ErrorReporter

// Shared callback implementation; [kind] selects what the multi-purpose members do with
// [target] and [argument].
class CallbackHandler(
  @JvmField val kind: Int,
  @JvmField val target: Any?,
  @JvmField val argument: Any?,
) : EventListener,
  EventCallback,
  OnCompleteListener<Any?>,
  FeatureStateOperationCallback,
  StyleLoadedCallback,
  StylePackLoadProgressCallback,
  Continuation<Any?, Any?>,
  ResultListener,
  InstanceFactory,
  OnFailureListener,
  TaskSource,
  androidx.car.app.utils.b_2 {
  /**
   * Kind 19 gives the same result first to target, then to argument. Any other kind reads the
   * result's value as a TaskSink and gives it an ExecutorTask built from the target executor and
   * argument.
   */
  override fun dispatch(result: TaskResult) = when (kind) {
    // Relay: both sources receive the same result.
    19 -> (target as TaskSource).dispatch(result).also { (argument as TaskSource).dispatch(result) }
    else -> (result.get() as TaskSink).dispatch(
      ExecutorTask(target as ExecutorService, argument as TaskTarget)
    )
  }

  /**
   * Loads events for the query's priority up to the store's maxEvents, then fills remaining slots
   * from the other priorities, then attaches metadata rows. Example: maxEvents 10 and 7 events
   * loaded first, so the next priority is asked for 3; if it returns 3, remaining becomes 0 and
   * the loop stops.
   */
  override fun apply(database: Any?): Any? {
    val eventStore = target as EventStore
    val query = argument as EventQuery
    val db = database as SQLiteDatabase
    val maxLimit: Int = eventStore.config.maxEvents
    val events: MutableList<StoredEvent> = eventStore.loadEvents(db, query, maxLimit)
    // Fill up to the limit with events of the other priorities.
    for (priority in EventPriority.values()) {
      // Skips the query's own priority, which was loaded above; identity comparison works because
      // enum constants are single instances.
      if (priority !== query.priority) {
        val remaining = maxLimit - events.size
        // Stops once the list is full, so loadEvents is never asked for a non-positive limit.
        if (remaining <= 0) break
        val builder = EventQuery.builder()
        builder.setName(query.name)
        builder.priority = priority
          ?: throw NullPointerException("Null priority")
        // Name and extras are copied from the original query, so only the priority differs.
        builder.extras = query.extras
        events.addAll(eventStore.loadEvents(db, builder.build(), remaining))
      }
    }
    val idToMetadata = HashMap<Long, MutableSet<EventMetadata>>()
    // Builds the filter as a comma-separated id list with no trailing comma; for ids 4 and 9 the
    // text becomes "event_id IN (4,9)".
    val sqlBuilder = StringBuilder("event_id IN (")
    var i = 0
    while (i < events.size) {
      sqlBuilder.append(events[i].id)
      if (i < events.size - 1) sqlBuilder.append(',')
      i++
    }
    sqlBuilder.append(')')
    val metadataCursor = db.query(
      "event_metadata",
      arrayOf("event_id", "name", "value"),
      sqlBuilder.toString(),
      null, null, null, null,
    )
    try {
      while (metadataCursor.moveToNext()) {
        val id = metadataCursor.getLong(0)
        // getOrPut creates the set the first time an id is seen; later rows for that id are added
        // to the same set.
        idToMetadata.getOrPut(id) { HashSet() }
          .add(
            EventMetadata(
              metadataCursor.getString(1), // name
              metadataCursor.getString(2), // value
            )
          )
      }
    } finally {
      // Closing in finally releases the cursor even if reading a row throws.
      metadataCursor.close()
    }
    // A list iterator lets each event be replaced in place with set, keeping the load order.
    val iterator = events.listIterator()
    while (iterator.hasNext()) {
      val storedEvent = iterator.next()
      val eventId = storedEvent.id
      // Events with no metadata rows stay exactly as loaded.
      if (!idToMetadata.containsKey(eventId)) continue
      val eventBuilder = storedEvent.event.toBuilder()
      idToMetadata[eventId]!!.forEach { meta: EventMetadata ->
        eventBuilder.addMetadata(
          meta.name,
          meta.value,
        )
      }
      // The replacement keeps the id and query but carries the rebuilt event with every metadata
      // pair added.
      iterator.set(
        StoredEvent(
          eventId,
          storedEvent.query,
          eventBuilder.build(),
        )
      )
    }
    return events
  }

  /**
   * A List reply longer than one element is treated as an error triple of code, message and
   * details. A single null element becomes a "null-error" failure, and a single non-null element
   * is the TransactionResult. A non-List reply becomes a "channel-error" naming the channel.
   */
  override fun onReply(reply: Any?) {
    val lambda = target as SwitchLambda
    val channel = argument as String
    if (reply is List<*>) {
      if (reply.size > 1) {
        lambda.invoke(
          Result.failure<TransactionResult>(FlutterException(reply[0] as String, reply[1] as String, reply[2] as String?)))
      } else if (reply[0] == null) {
        lambda.invoke(Result.failure<TransactionResult>(FlutterException("null-error", "Flutter api returned null value for non-null return value.", "")))
      } else {
        lambda.invoke(Result.success(reply[0] as TransactionResult))
      }
    } else {
      lambda.invoke(Result.failure<TransactionResult>(FlutterException("channel-error", StringFormatter.concat("Unable to establish connection on channel: '", channel, "'."), "")))
    }
  }

  /**
   * Kind 15 builds PlatformInfo from the target key and a string chosen by request.kind. Any other
   * kind runs the definition's factory against the container.
   */
  override fun resolve(container: DependencyContainer): Any? = when (kind) {
    15 -> {
      val packageKey = target as String
      val request = argument as PlatformInfoRequest
      val context = container.get(Context::class.java)
      // request.kind 13 gives the target SDK, 14 the minimum SDK, 15 a device type, and anything
      // else a value derived from the installer package name. Missing data yields an empty string.
      val versionString: String = when (request.kind) {
        13 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
        14 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
        // The checks run in order and the first match wins, so a device reporting both television
        // and watch features is "tv".
        15 -> {
          val androidSdk: Int = Build.VERSION.SDK_INT

          // TV devices
          if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            "tv"
          } else if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            "watch"
          } else if (
            context.packageManager.hasSystemFeature("android.hardware.type.automotive")
          ) {
            "auto"
          } else if (
            androidSdk >= Build.VERSION_CODES.O &&
              context.packageManager.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)
          ) {
            "embedded"
          } else {
            ""
          }
        }
        else -> {
          val installerVersion: String? =
            context.packageManager.getInstallerPackageName(context.packageName)

          // When no installer name is reported, the result is an empty string.
          installerVersion?.let { FirebaseCommonRegistrar.a(it) } ?: ""
        }
      }
      PlatformInfo(packageKey, versionString)
    }
    else -> {
      val componentName = target as String
      val componentRegistrar = argument as ComponentDefinition
      // endSection runs in finally, so the trace section named after the component is closed even
      // if the factory throws.
      try { Trace.beginSection(componentName)
      componentRegistrar.factory.resolve(container)
      } finally { Trace.endSection() }
    }
  }

  /**
   * Starts the car app on the target host with the stored intent; there is no value to return.
   */
  override fun call(): Any? {
    val host = target as IStartCarApp
    val startActivityIntent = argument as Intent
    host.startCarApp(startActivityIntent)
    return null
  }

  /**
   * Kind 1 deletes the event rows whose ids are in argument. Other kinds record each map entry's
   * count as dropped events.
   */
  override fun execute(): Any? = when (kind) {
    1 -> {
      val eventService = target as EventService
      val eventStore = eventService.eventStore as EventStore

      val eventsToDelete: Iterable<*> = argument as Iterable<*>
      // With no ids, the DELETE is neither built nor executed.
      if (eventsToDelete.iterator().hasNext()) {
        val deleteQuery = "DELETE FROM events WHERE _id in " + EventStore.joinIds(eventsToDelete)
        val statement = eventStore.database().compileStatement(deleteQuery)
        statement.execute()
      }

      null
    }
    else -> {
      val eventService = target as EventService
      val arg = argument as HashMap<*, *>

      val eventStore = eventService.metricsStore

      // Each entry's count is recorded as dropped with an invalid payload.
      for ((key, value) in arg) {
        (eventStore as EventStore).recordDropped((value as Int).toLong(), SyncErrorCode.INVALID_PAYLOD, key as String)
      }
      null
    }
  }

  /**
   * Dispatches on kind. Kinds 11, 12 and the default share one pattern: a shared flag, then a Unit
   * result or a failure.
   */
  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      4 -> {
        val resultSink = target as ResultSink
        if (task.isSuccessful) {
          // Kind 4 converts the stored response data on success; on failure the task's exception
          // is wrapped by PlatformExceptions.
          resultSink.success(Credentials.toResult(argument as ResponseData))
        } else {
          resultSink.error(PlatformExceptions.wrap(task.exception))
        }
      }
      // Kind 8 ignores the task's outcome and always delivers the stored intent.
      8 -> (target as IntentListener).onIntent(argument as Intent)
      11 -> {
        val isCompleted = target as Ref.BooleanRef
        val callback = argument as ResultConsumer
        // The shared BooleanRef makes the callback fire at most once, even if completion is
        // reported again or several handlers share the same flag.
        if (!isCompleted.element) {
          isCompleted.element = true
          if (task.isSuccessful) {
            callback.invoke(Result.success(Unit))
          } else {
            // A fallback exception is used when a failed task carries none.
            val exception = task.exception ?: Exception("Unknown error setting value with priority")
            callback.invoke(Result.failure<Unit>(FlutterException("firebase_database", exception.message, null)))
          }
        }
      }
      12 -> {
        val isCompleted = target as Ref.BooleanRef
        val callback = argument as ResultConsumer
        if (!isCompleted.element) {
          isCompleted.element = true
          if (task.isSuccessful) {
            callback.invoke(Result.success(Unit))
          } else {
            val exception = task.exception ?: Exception("Unknown error setting priority")
            // Unlike kind 11 and the default, kind 12 logs the error and passes the raw exception,
            // not a FlutterException.
            println(StringFormatter.concat("Firebase Database setPriority error: ", exception.message))
            callback.invoke(Result.failure<Unit>(exception))
          }
        }
      }
      else -> {
        val isCompleted = target as Ref.BooleanRef
        val callback = argument as ResultConsumer
        if (!isCompleted.element) {
          isCompleted.element = true
          if (task.isSuccessful) {
            callback.invoke(Result.success(Unit))
          } else {
            val exception = task.exception ?: Exception("Unknown error setting value")
            callback.invoke(Result.failure<Unit>(FlutterException("firebase_database", exception.message, null)))
          }
        }
      }
    }
  }

  /**
   * Kinds 17 and 18 turn a sign-in failure into a credential exception. Other kinds report
   * location-settings failures through the ErrorReporter.
   */
  override fun onFailure(failure: Exception) {
    when (kind) {
      17 -> {
        val beginSignInRequest = target as BeginSignInRequest
        val cancellationSignal = argument as CancellationSignal?
        val errorTag = if (failure is ApiException && RetryableStatusCodes.retryableCodes.contains(failure.statusCode)) {
          "GET_INTERRUPTED"
        } else {
          "GET_NO_CREDENTIALS"
        }

        // An ApiException whose status code is in the retryable set gives
        // InterruptedCredentialException. Any other failure, including non-ApiException ones,
        // gives NoCredentialsFailure.
        val message = "During begin sign in, failure response from one tap: ${failure.message}"
        val credentialException =
          when (errorTag) {
            "GET_NO_CREDENTIALS" -> NoCredentialsFailure(message)
            "GET_INTERRUPTED" -> InterruptedCredentialException(message)
            "GET_CANCELED_TAG" -> CanceledFailure(message)
            else -> GenericFailure(message)
          }
        // The error action is built in every case but invoked only when the cancellation signal,
        // which may be null, is not cancelled.
        BeginSignInErrorAction(beginSignInRequest, credentialException, 0).also {
          if (!CancellationCheck.isCancelled(cancellationSignal)) {
              it.invoke()
          }
        }
      }

      18 -> {
        val signInIntentRequest = target as GetSignInIntentRequest
        val cancellationSignal = argument as CancellationSignal?
        val errorTag = if (failure is ApiException && RetryableStatusCodes.retryableCodes.contains(failure.statusCode)) {
          "GET_INTERRUPTED"
        } else {
          "GET_NO_CREDENTIALS"
        }

        val message = "During get sign-in intent, failure response from one tap: ${failure.message}"
        val credentialException =
          when (errorTag) {
            "GET_NO_CREDENTIALS" -> NoCredentialsFailure(message)
            "GET_INTERRUPTED" -> InterruptedCredentialException(message)
            "GET_CANCELED_TAG" -> CanceledFailure(message)
            else -> GenericFailure(message)
          }

        // Same gating as the begin-sign-in case: nothing is delivered after cancellation.
        SignInIntentErrorAction(signInIntentRequest, credentialException, 0).also {
          if (!CancellationCheck.isCancelled(cancellationSignal)) {
            it.invoke()
          }
        }
      }
      else -> {
        val locationResolver = target as LocationResolver
        val locationCallback = argument as ErrorReporter
        // Only ResolvableApiException is handled by status code; any other status matches the
        // empty branch and nothing is reported.
        if (failure is ResolvableApiException) {
          when (failure.statusCode) {
            CommonStatusCodes.RESOLUTION_REQUIRED -> {
              try {
                // Starts the resolution flow from the resolver's activity with request code 4097;
                // the outcome returns through that activity's result handling.
                failure.startResolutionForResult(locationResolver.activity, 4097)
              } catch (e: IntentSender.SendIntentException) {
                // A failure to send the resolution intent is reported as a status error.
                locationCallback.error("SERVICE_STATUS_ERROR", "Could not resolve location request", null)
              }
            }
            8502 -> {
              locationCallback.error("SERVICE_STATUS_DISABLED", "Failed to get location. Location services disabled", null)
            }
            else -> null
          }
        } else {
          // A failure that is not a ResolvableApiException is reported as an unexpected error
          // type.
          locationCallback.error("SERVICE_STATUS_ERROR", "Unexpected error type received", null)
        }
      }
    }
  }

  /**
   * Passes the target function, the descriptor and the operation result to
   * MapInterfaceController.f.
   */
  override fun run(expected: Expected<*, *>) =
    MapInterfaceController.f(target as Function1<*, *>, argument as FeaturesetDescriptor, expected)

  override fun then(task: Task<Any?>): Any? {
    val registry = target as ListenerRegistry
    val taskId = argument as String
    // The removal is synchronized on the registry object itself, so other code touching pending
    // must lock the same object.
    synchronized(registry) {
      registry.pending.remove(taskId)
    }
    // Returns the incoming task unchanged, so the continuation chain carries its original result
    // or failure.
    return task
  }

  /**
   * Passes the target function, the viewport state and the load event to
   * StyleDefaultViewportState.c.
   */
  override fun run(loaded: StyleLoaded) =
    StyleDefaultViewportState.c(target as Function1<*, *>, argument as StyleDefaultViewportState, loaded)

  /**
   * Passes the controller, the stored string and each progress update to OfflineController.b.
   */
  override fun run(progress: StylePackLoadProgress) =
    OfflineController.b(target as OfflineController, argument as String, progress)
}
