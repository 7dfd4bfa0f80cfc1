// Stand-in for the Mapbox plugin's offline controller, which streams style-pack progress (outside code, not served).
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.maps.StylePackLoadProgress

class OfflineController(private val onProgress: (String, StylePackLoadProgress) -> Unit) {
  companion object {
    /** Passes the progress of pack [packId] on to [controller]'s progress stream. */
    @JvmStatic
    fun b(controller: OfflineController, packId: String, progress: StylePackLoadProgress) =
      controller.onProgress(packId, progress)
  }
}
