/*
 * Runs one deferred credential outcome, chosen by an integer type code. Type 0 calls the target
 * function at once on the calling thread. Types 1 to 3 cast the target to BeginSignInClient, and
 * types 4 to 6 and any other code cast it to GetSignInIntentClient. Those types post an
 * ActionRunnable or SignInAction to the client's executor, each with its own action code and
 * argument type.
 */
package app.callbacks2

import app.bridge.ActionRunnable
import beginsignin.BeginSignInClient
import credential.SignInResult
import app.credentials.exceptions.GenericFailure
import failure.SignInIntentResult
import kotlin.jvm.internal.Ref
import signinintent.GetSignInIntentClient
import signinintent.SignInAction

/**
 * Deferred credential callback. [type] selects how [target] is used and which
 * action [argument] is handed to, usually on the client's executor.
 */
internal class ResultDispatcher(private val type: Int, private val target: Any, private val argument: Any) : () -> Unit {
  /**
   * Each branch casts both fields, so a type code paired with the wrong target or argument throws
   * ClassCastException before anything is posted.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    when (type) {
      // The Ref is unwrapped here, so the callback receives the failure object itself.
      0 -> (target as (Any?) -> Any?)((argument as Ref.ObjectRef<*>).element)
      1 -> {
        val client = target as BeginSignInClient
        client.executor().execute(ActionRunnable(28, client, argument as SignInResult))
      }
      2 -> {
        val client = target as BeginSignInClient
        client.executor().execute(ActionRunnable(26, client, argument as Ref.ObjectRef<*>))
      }
      3 -> {
        val client = target as BeginSignInClient
        client.executor().execute(ActionRunnable(27, client, argument as GenericFailure))
      }
      4 -> {
        val client = target as GetSignInIntentClient
        client.executor().execute(SignInAction(1, client, argument as SignInIntentResult))
      }
      5 -> {
        val client = target as GetSignInIntentClient
        client.executor().execute(SignInAction(0, client, argument as SignInResult))
      }
      6 -> {
        val client = target as GetSignInIntentClient
        client.executor().execute(ActionRunnable(29, client, argument as Ref.ObjectRef<*>))
      }
      else -> {
        val client = target as GetSignInIntentClient
        client.executor().execute(SignInAction(2, client, argument as GenericFailure))
      }
    }
  }
}
