package app.messaging

import app.bridge.CallbackHandler
import app.collection.KeyedMap
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/** Shares one running request per key; the key is freed when its task completes (at once for a finished one). */
class ListenerRegistry(private val executor: Executor) {
  @JvmField val pending = KeyedMap()

  @Suppress("UNCHECKED_CAST")
  fun request(key: String, start: () -> Task<Any?>): Task<Any?> = synchronized(this) {
    pending[key] as Task<Any?>? ?: start()
      .continueWithTask(executor, CallbackHandler(0, this, key) as Continuation<Any?, Task<Any?>>)
      .also { if (!it.isComplete) pending[key] = it }
  }
}
