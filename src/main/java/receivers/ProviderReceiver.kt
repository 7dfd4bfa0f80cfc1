package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import plugin.EventChannelSink

/** Sends whether location is enabled to [sink] on each provider-change broadcast. */
class ProviderReceiver(private val sink: EventChannelSink) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    sink.success((context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled)
  }
}
