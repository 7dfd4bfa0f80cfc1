// Stand-in for the database collection library's child key (not served): a name, ordered by name.
package keys

data class MapKey(val name: String) : Comparable<MapKey> {
  override fun compareTo(other: MapKey) = name.compareTo(other.name)
}
