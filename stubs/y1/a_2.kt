// Stand-in for the event-transport runtime's client-metrics value (compacted library name).
package y1

import app.logging.SyncErrorCode

/** Client metrics: the time [window] they cover, drops per log source, global part and namespace. */
data class a_2(val window: Any?, val logSourceMetrics: List<Any?>, val global: Any?, val appNamespace: String)

data class LogSourceMetrics(val logSource: String, val dropped: Map<SyncErrorCode, Long>)
