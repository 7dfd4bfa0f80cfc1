/*
 * Reference value whose identity is only its path, compared and hashed through Comparisons.
 */
package firebase.database

import pigeon.Comparisons

/** A database reference, identified by its path. */
data class DatabaseReferencePlatform(val path: String) {
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as DatabaseReferencePlatform
    return Comparisons.deepEquals(path, that.path)
  }

  /**
   * The path is the only field folded into the class-seeded hash.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + Comparisons.deepHash(path)
    return result
  }
}
