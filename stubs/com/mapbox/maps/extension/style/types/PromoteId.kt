// Stand-in for the Mapbox style extension's promoteId, the feature property used as a feature id (outside code, not served).
package com.mapbox.maps.extension.style.types

class PromoteId(val propertyName: String) {
  companion object {
    /** Describes an error met while reading the promoted property [p]. */
    @JvmStatic fun a(p: PromoteId, input: String): String = "Failed to read promoteId '${p.propertyName}': $input"
  }
}
