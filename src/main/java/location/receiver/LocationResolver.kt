package location.receiver

import android.app.Activity

/** Resolves location-settings failures from the current [activity] (set by the host binding). */
class LocationResolver {
  lateinit var activity: Activity
}
