package signinintent

import java.util.concurrent.Executor

/** A get-sign-in-intent request as ResultDispatcher sees it: where its callback runs. */
interface GetSignInIntentClient {
  fun executor(): Executor
}
