/*
 * Tests an immutable sorted map built from left-leaning red-black nodes. Every insert or remove
 * returns a new map and leaves older ones readable. The random test checks the tree rules after
 * each step, then replays all 2000 kept versions. The last two tests cover a segment index search
 * and a stored preference schema.
 */
package app.collections

import androidx.datastore.preferences.protobuf.p0_2
import app.ranges.SparseIndexes
import app.settings.*
import keys.MapKey
import org.junit.Assert.*
import org.junit.Test
import java.util.*

class PersistentSortedMapTest {
  private val empty = PersistentSortedMap(EmptyNode.INSTANCE, NaturalComparator.instance)
  // insert takes the value first and the key second, so each key maps to a one-element list of
  // itself.
  private fun of(vararg k: Any) = k.fold(empty as SortedMapBase) { m, key -> m.insert(listOf(key), key) }
  private fun keys(it: Iterator<*>) = it.asSequence().map { (it as Map.Entry<*, *>).key }.toList()

  @Test fun updatesReturnNewMaps() {
    val m1 = of("b")
    val m2 = m1.insert(listOf(2), "a")
    assertEquals(listOf(2, 1, 0), listOf(m2.size(), m1.size(), empty.size()))
    // Removing an absent key hands back the same instance.
    assertSame(m2, m2.remove("z"))
    assertTrue(!m2.remove("a").containsKey("a") && m2.containsKey("a"))
  }

  @Test fun lookups() {
    val a = MapKey("a")
    val map = of(a) as PersistentSortedMap
    assertEquals(listOf(listOf(a), null, null), listOf(map.get(a), map.get(MapKey("q")), map.findNode(MapKey("q"))))
    assertTrue(empty.isEmpty && !map.isEmpty && map.comparator() == NaturalComparator.instance)
  }

  @Test fun walksInKeyOrder() {
    val map = of("b", "a", "c")
    val seen = ArrayList<Any?>()
    map.forEachNode { key, _ -> seen += key }
    assertEquals(listOf("a", "b", "c"), seen)
    assertEquals(seen, keys(map.iterator()))
    assertEquals(seen.reversed(), keys(map.descendingIterator()))
  }

  @Test fun extremesAndLowerKey() {
    val map = of(3, 1, 5)
    // lowerKey(3) is 1 and the smallest key has no lower key, while a key that is not in the map
    // throws.
    assertEquals(listOf(1, 5, 1, null), listOf(map.firstKey(), map.lastKey(), map.lowerKey(3), map.lowerKey(1)))
    assertThrows(IllegalArgumentException::class.java) { map.lowerKey(4) }
  }

  // Left-leaning red-black rules: no red right child, no red after red, equal black height.
  private fun blackHeight(n: MapNode): Int {
    // Empty leaves count as one black level; red nodes add none.
    if (n.isEmpty) return 1
    assertFalse(n.right().isRed || n.isRed && n.left().isRed)
    val h = blackHeight(n.left())
    assertEquals(h, blackHeight(n.right()))
    return h + if (n.isRed) 0 else 1
  }

  @Test fun mixedUpdatesKeepTreeRulesAndOldVersions() {
    val random = Random(7)
    var map = empty as SortedMapBase
    val expected = TreeSet<Int>()
    val versions = List(2000) {
      val key = random.nextInt(300)
      // About one step in three removes and the rest insert, over keys 0 to 299, so both kinds of
      // step often hit existing keys.
      map = if (random.nextInt(3) == 0) map.remove(key).also { expected -= key } else map.insert(listOf(key), key).also { expected += key }
      assertFalse((map as PersistentSortedMap).root.isRed)
      blackHeight(map.root)
      map to expected.toList()
    }
    versions.forEach { (old, oldKeys) -> assertEquals(oldKeys, keys(old.iterator())); assertEquals(oldKeys.size, old.size()) }
  }

  @Test fun segmentIndexOfPosition() {
    val bytes = z6.y(arrayOf(ByteArray(3), ByteArray(4)), intArrayOf(3, 7))
    // With segment ends 3 and 7, positions 0 to 2 fall in segment 0, positions 3 to 6 in segment
    // 1, and position 7 gives 2.
    assertEquals(listOf(0, 0, 1, 1, 2), listOf(0, 2, 3, 6, 7).map { SparseIndexes.binarySearchIndex(bytes, it) })
  }

  @Test fun preferenceMapEntrySchema() = ProtoSchemaHolder.schema.run {
    assertEquals(listOf(p0_2.STRING, p0_2.MESSAGE, PreferenceValue.getDefaultInstance()), listOf(keyType, valueType, defaultValue))
  }
}
