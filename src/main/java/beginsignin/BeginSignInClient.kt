package beginsignin

import java.util.concurrent.Executor

/** A begin-sign-in request as ResultDispatcher sees it: where its callback runs. */
interface BeginSignInClient {
  fun executor(): Executor
}
