/*
 * Gives equality and hashing by content for pigeon values, recursing through arrays, lists and
 * maps so nested collections compare element by element.
 */
package pigeon

/** Equality and hash for pigeon fields: arrays, lists and maps by content, anything else by equals. */
object Comparisons {
  fun deepEquals(a: Any?, b: Any?): Boolean = when {
    a is ByteArray && b is ByteArray -> a.contentEquals(b)
    a is IntArray && b is IntArray -> a.contentEquals(b)
    a is LongArray && b is LongArray -> a.contentEquals(b)
    a is DoubleArray && b is DoubleArray -> a.contentEquals(b)
    a is Array<*> && b is Array<*> -> deepEquals(a.asList(), b.asList())
    a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    // Order is ignored: maps match when sizes agree and each key of a is in b with a deeply equal
    // value.
    a is Map<*, *> && b is Map<*, *> -> a.size == b.size && a.all { (k, v) -> b.containsKey(k) && deepEquals(v, b[k]) }
    else -> a == b
  }

  /**
   * Matches deepEquals: lists hash in element order from seed 1, maps as an order-free sum of
   * key-xor-value hashes, null as 0.
   */
  fun deepHash(value: Any?): Int = when (value) {
    is ByteArray -> value.contentHashCode()
    is IntArray -> value.contentHashCode()
    is LongArray -> value.contentHashCode()
    is DoubleArray -> value.contentHashCode()
    is Array<*> -> deepHash(value.asList())
    is List<*> -> value.fold(1) { h, e -> 31 * h + deepHash(e) }
    is Map<*, *> -> value.entries.sumOf { deepHash(it.key) xor deepHash(it.value) }
    else -> value?.hashCode() ?: 0
  }
}
