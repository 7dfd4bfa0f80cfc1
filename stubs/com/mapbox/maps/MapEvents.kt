// Stand-in for the Mapbox map's event payloads and callback interfaces (outside code, not served).
package com.mapbox.maps

import com.mapbox.bindgen.Expected

interface FeatureStateOperationCallback {
  fun run(expected: Expected<*, *>)
}

class StyleLoaded

interface StyleLoadedCallback {
  fun run(loaded: StyleLoaded)
}

class StylePackLoadProgress(val completedResourceCount: Long, val requiredResourceCount: Long)

interface StylePackLoadProgressCallback {
  fun run(progress: StylePackLoadProgress)
}

enum class SourceDataLoadedType { METADATA, TILE }

class SourceDataLoaded(val sourceId: String, val type: SourceDataLoadedType, val dataId: String?)

interface SourceDataLoadedCallback {
  fun run(loadedState: SourceDataLoaded)
}
