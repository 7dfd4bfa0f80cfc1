// Stand-in for the Mapbox plugin's annotation manager with a main and a drag source (outside code, not served).
package W4

class h_2(mainSourceId: String, dragSourceId: String, private val onDataLoaded: () -> Unit) {
  class Source(@JvmField val a: String)

  /** Highest data id whose metadata has loaded; -1 before any. */
  class LoadedData {
    @JvmField var b: Long = -1
  }

  @JvmField val u = Source(mainSourceId)
  @JvmField val w = Source(dragSourceId)
  @JvmField val n = LoadedData()
  @JvmField val o = LoadedData()

  /** Refreshes the annotations once newer source data has loaded. */
  fun m() = onDataLoaded()
}
