/*
 * Checks how map callbacks turn Mapbox results and events into replies. Expected values become
 * Kotlin Results, and style and offline progress are forwarded with their context. Source-data ids
 * are tracked per source, and ornament settings are copied into their owners with margins scaled
 * by screen density.
 */
package app.bridge

import app.attribution.*
import app.callbacks.CallbackAdapter
import app.compass.*
import app.gestures.*
import app.indoor.*
import app.logo.*
import app.scalebar.*
import com.mapbox.bindgen.Expected
import com.mapbox.maps.*
import com.mapbox.maps.SourceDataLoadedType.*
import com.mapbox.maps.extension.style.types.PromoteId
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.pigeons.*
import credentials.playservices.callbacks.SwitchLambda
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapCallbacksTest {
  @Test fun featureStateOutcome() {
    val results = mutableListOf<Result<Unit>>()
    // The first Expected holds only a value and becomes a success; the second holds only an error
    // string, which becomes the failure's message.
    for (e in listOf(Expected<String, Unit>(null, Unit), Expected("no feature", null))) {
      CallbackHandler(0, { r: Result<Unit> -> results += r }, FeaturesetDescriptor()).run(e)
    }
    assertTrue(results[0].isSuccess)
    assertEquals("no feature", results[1].exceptionOrNull()!!.message)
  }

  @Test fun styleLoaded() {
    var reported: Any? = null
    val state = StyleDefaultViewportState()
    val loaded = StyleLoaded()
    // The loaded event is stored on the viewport state, and the state itself is reported.
    CallbackHandler(0, { r: Result<Any?> -> reported = r.getOrNull() }, state).run(loaded)
    assertSame(state, reported)
    assertSame(loaded, state.loaded)
  }

  @Test fun stylePackProgress() {
    val seen = mutableListOf<Pair<String, StylePackLoadProgress>>()
    val progress = StylePackLoadProgress(3, 10)
    CallbackHandler(0, OfflineController { id, p -> seen += id to p }, "pack-1").run(progress)
    assertEquals(listOf("pack-1" to progress), seen)
  }

  @Test fun promoteIdTransformer() {
    val adapter = CallbackAdapter(PromoteId("osm_id"), 0)
    // A non-null argument gives a result containing the promote id, while null throws.
    assertTrue("osm_id" in adapter.invoke("bad"))
    assertThrows(NullPointerException::class.java) { adapter.invoke(null) }
  }

  @Test fun sourceDataLoadedKeepsMaxId() {
    var refreshes = 0
    val manager = W4.h_2("main", "drag") { refreshes++ }
    val adapter = CallbackAdapter(manager, 0)
    // Each input is source:id, with a third part marking a TILE event. main keeps 7 because 5 is
    // lower and the TILE 9, "abc" and the missing id do not replace it. drag keeps 2, other is not
    // tracked, and three of the events trigger a refresh.
    for (e in "main:7 main:5 drag:2 main:9:TILE other:9 main:abc main".split(" ").map { it.split(":") }) {
      adapter.run(SourceDataLoaded(e[0], if (e.size > 2) TILE else METADATA, e.getOrNull(1)))
    }
    assertEquals(listOf(7L, 2L, 3L), listOf(manager.n.b, manager.o.b, refreshes.toLong()))
  }

  @Test fun ornamentSettingsCopied() {
    val context = RuntimeEnvironment.getApplication()
    val dp = context.resources.displayMetrics.density
    val a = AttributionSettingsOwner(); val c = CompassSettingsOwner(); val g = GesturesSettingsOwner()
    val i = IndoorSelectorSettingsOwner(); val l = LogoSettingsOwner(); val s = ScaleBarSettingsOwner()
    // Each pair's index is its SwitchLambda kind, 0 to 5 in the order listed.
    listOf(AttributionSettings(false, 4.0) to a, CompassSettings(false, 10.0) to c, GesturesSettings(false) to g,
      IndoorSelectorSettings(marginTop = 2.0) to i, LogoSettings(false, 1.0) to l, ScaleBarSettings(false, 3.0) to s)
      .forEachIndexed { kind, (settings, owner) -> SwitchLambda(kind, settings, context).invoke(owner) }
    // Margins come out as dp times density; options left unset keep their defaults, such as pitch
    // and the indoor selector being enabled.
    assertEquals(listOf(false, 4 * dp, false, 10 * dp, false, true, true, 2 * dp, false, dp, false, 3 * dp),
      listOf(a.enabled, a.marginLeft, c.enabled, c.marginTop, g.rotateEnabled, g.pitchEnabled,
        i.enabled, i.marginTop, l.enabled, l.marginLeft, s.enabled, s.marginTop))
  }
}
