/*
 * Wraps a single target object whose type depends on the constructor used. Each interface method
 * casts target to the type it needs, so calling a method that does not match the construction
 * throws ClassCastException. tryUpdate merges a new DataState into a StateStore with a
 * compare-and-set retry loop. then turns a successful enrollment-start task into
 * MfaEnrollmentInfo, or passes a failure through.
 */
package auth.firebase

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.B0_2
import com.google.android.gms.internal.firebase_auth_api.w0
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import common.Contract
import datastate.CorruptionError
import datastate.CorruptionRecovery
import datastate.DataState
import datastate.StateEmpty
import datastate.StateFailed
import datastate.StateFinal
import datastate.StateValue
import defaults.StateDefaults
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.NoSuchPaddingException
import mfa.MfaEnrollmentInfo
import producers.DataProducer
import store.StateStore

/**
 * Holds one value whose meaning depends on how it was built: a [StateStore] of [DataState],
 * a [DataProducer], an [EngineFactory], a [FirebaseAuth] or an [AtomicBoolean].
 */
class AuthStateHolder : EngineWrapper, Contract, Continuation<Any, Task<MfaEnrollmentInfo>>, CorruptionRecovery {
  val target: Any

  constructor(target: Any) {
    this.target = target
  }

  constructor() {
    // Starting from StateEmpty means the first tryUpdate accepts any new state.
    target = StateStore(StateEmpty.instance)
  }

  constructor(produceNewData: DataProducer) {
    target = produceNewData
  }

  constructor(initial: Boolean) {
    target = AtomicBoolean(initial)
  }

  /**
   * This works only on a holder built with a DataProducer, which receives the error.
   */
  override fun recover(error: CorruptionError): Any? = (target as DataProducer).invoke(error)

  fun currentState(): DataState = (target as StateStore).get() as DataState

  @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
  override fun getInstance(algorithm: String): Any? = (target as EngineFactory).getInstance(algorithm, null)

  /** Replaces the stored state with [newState] unless the stored one is final or newer. */
  fun tryUpdate(newState: DataState) {
    val store = target as StateStore
    var current: Any?
    var updated: Any?
    do {
      // Re-reading on every pass matters because another thread may have changed the store since
      // the last failed updateState. For example, with a stored StateValue at version 3, a new
      // version 5 replaces it, while a new version 3 keeps the cached one because equal is not
      // newer.
      current = store.get()
      val cached = current as DataState?
      updated =
        when (cached) {
          is StateFailed, StateEmpty.instance -> newState
          is StateValue -> if (newState.version > cached.version) newState else cached
          is StateFinal -> cached
          else -> throw NoWhenBranchMatchedException()
        }
      // the store keeps null as a marker value
      if (current == null) current = StateDefaults.nullValue
      if (updated == null) updated = StateDefaults.nullValue
    } while (!store.updateState(current, updated))
  }

  override fun then(task: Task<Any>): Task<MfaEnrollmentInfo> {
    // A failed task is returned as a failed task carrying the same exception. checkNotNull throws
    // if a failed task has no exception.
    if (!task.isSuccessful) {
      val exception = task.exception
      Preconditions.checkNotNull(exception)
      return Tasks.forException(exception!!)
    }
    val result = task.result as w0
    // Any other response type throws, and the message names the expected response.
    if (result !is B0_2) {
      throw IllegalArgumentException(
        "Response should be an instance of StartTotpMfaEnrollmentResponse but was ${result.javaClass.name}.",
      )
    }
    val secretKey = result.b
    // The three string fields are required to be non-empty, while the three numeric values pass
    // through unchecked.
    Preconditions.checkNotEmpty(secretKey)
    val hashAlgorithm = result.d
    Preconditions.checkNotEmpty(hashAlgorithm)
    val codeLength = result.c
    val codeInterval = result.e
    val deadline = result.f
    val sessionInfo = result.a
    Preconditions.checkNotEmpty(sessionInfo)
    // The target must be the FirebaseAuth instance for this continuation.
    val auth = target as FirebaseAuth
    return Tasks.forResult(MfaEnrollmentInfo(secretKey, hashAlgorithm, codeLength, codeInterval, deadline, sessionInfo, auth))
  }
}
