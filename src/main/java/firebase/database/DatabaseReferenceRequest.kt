package firebase.database

import pigeon.Comparisons

/** A request on a database reference: its path and the value and priority that go with it, if any. */
data class DatabaseReferenceRequest(val value: Any?, val priority: Any?, val path: String) {
  /**
   * Requires the exact class. Compares path first, then value and priority, either of which may be
   * null.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as DatabaseReferenceRequest
    return Comparisons.deepEquals(path, that.path) && Comparisons.deepEquals(value, that.value) &&
      Comparisons.deepEquals(priority, that.priority)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + Comparisons.deepHash(path)
    result = 31 * result + Comparisons.deepHash(value)
    result = 31 * result + Comparisons.deepHash(priority)
    return result
  }

  /**
   * Lists path before value and priority, unlike the constructor order.
   */
  override fun toString(): String {
    return "DatabaseReferenceRequest(path=$path, value=$value, priority=$priority)"
  }
}
