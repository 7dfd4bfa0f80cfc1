// Stand-in for the realtime database's immutable tree node (Firebase internals, not served).
package tree

import core.DataPath

/** A node over plain values: maps are branches, anything else a leaf; an empty branch is null. */
class Node(val value: Any?) {
  fun getChild(path: DataPath) = Node(path.segments.fold(value) { v, key -> (v as? Map<*, *>)?.get(key) })

  fun updateChild(path: DataPath, newValue: Any?) = Node(put(value, path.segments, newValue))

  private fun put(node: Any?, keys: List<String>, newValue: Any?): Any? {
    if (keys.isEmpty()) return newValue
    val map = LinkedHashMap<Any?, Any?>((node as? Map<*, *>) ?: emptyMap<Any?, Any?>())
    val child = put(map[keys[0]], keys.drop(1), newValue)
    if (child == null) map.remove(keys[0]) else map[keys[0]] = child
    return map.ifEmpty { null }
  }
}
