// Stand-in for the Mapbox plugin's style-default viewport state (outside code, not served).
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.StyleLoaded

class StyleDefaultViewportState {
  /** The style-loaded event the state was last updated from. */
  var loaded: StyleLoaded? = null

  companion object {
    /** Keeps [loaded] on [state] and reports the state to [callback]. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun c(callback: Function1<*, *>, state: StyleDefaultViewportState, loaded: StyleLoaded) {
      state.loaded = loaded
      (callback as (Result<StyleDefaultViewportState>) -> Any?)(Result.success(state))
    }
  }
}
