package app.collection

/** Map of in-flight requests by key. */
class KeyedMap : HashMap<String, Any?>()
