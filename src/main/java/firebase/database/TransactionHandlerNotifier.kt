package firebase.database

import app.bridge.CallbackHandler
import dispatch.ChannelDispatcher
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import realtime.MutableSnapshot
import credentials.playservices.callbacks.SwitchLambda

/**
 * Sends the transaction's current value to the Dart side; the reply callback releases [latch].
 */
class TransactionHandlerNotifier(
  val plugin: DatabaseRegistry,
  val request: TransactionRequest,
  val dataReference: MutableSnapshot,
  val latch: CountDownLatch,
  val resultHolder: Ref.ObjectRef<Any?>
) : Runnable {
  /**
   * Sends only. The reply goes to SwitchLambda type 7, which stores it in resultHolder and releases latch.
   */
  override fun run() {
    val messenger = plugin.messenger
    val transactionKey = request.transactionKey
    // Reads the node at the snapshot's path when run executes, not when this object is created.
    val value = dataReference.holder.node.getChild(dataReference.path).value
    val callback = SwitchLambda(7, latch, resultHolder)
    val channelName = "dev.flutter.pigeon.firebase_database_platform_interface.FirebaseDatabaseFlutterApi.callTransactionHandler"
    val codec = ApiCodecs.codec.value
    val channel = ChannelDispatcher(messenger, channelName, codec, null)
    // Sent as a two-element list with the transaction key first and the current value second.
    channel.send(listOf(transactionKey, value), CallbackHandler(10, callback, channelName))
  }
}
