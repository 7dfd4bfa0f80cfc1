package app.compat

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

object ParcelableCompat {
  /** Reads a parcelable of [type], or null when it is absent or of another type. */
  @Suppress("DEPRECATION")
  fun <T : Any> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      bundle.getParcelable(key, type)
    } else {
      bundle.getParcelable<Parcelable>(key)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
    }
}
