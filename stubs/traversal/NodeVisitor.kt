// Stand-in for the database collection library's in-order node visitor (not served).
package traversal

fun interface NodeVisitor {
  fun visitEntry(key: Any?, value: Any?)
}
