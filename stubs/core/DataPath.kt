// Stand-in for the realtime database's path type (Firebase internals, not served).
package core

class DataPath(path: String) {
  val segments = path.split('/').filter { it.isNotEmpty() }
  val key get() = segments.lastOrNull()

  override fun toString() = "/" + segments.joinToString("/")
}
