// Stand-in for the core compat helper that registers receivers across API levels (not served).
package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

object ContextHelper {
  /** Before API 33 the export flags are not understood and are dropped. */
  fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? =
    if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, flags)
    else context.registerReceiver(receiver, filter, flags and (Context.RECEIVER_EXPORTED or Context.RECEIVER_NOT_EXPORTED).inv())
}
