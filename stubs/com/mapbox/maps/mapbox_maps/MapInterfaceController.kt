// Stand-in for the Mapbox plugin's map controller, which reports feature-state operations (outside code, not served).
package com.mapbox.maps.mapbox_maps

import com.mapbox.bindgen.Expected
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetDescriptor

class MapInterfaceController {
  companion object {
    /** Reports success, or the operation's error, to [callback]. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun f(callback: Function1<*, *>, descriptor: FeaturesetDescriptor, expected: Expected<*, *>) {
      (callback as (Result<Unit>) -> Any?)(
        if (expected.isError) Result.failure(IllegalStateException(expected.error.toString())) else Result.success(Unit)
      )
    }
  }
}
