/*
 * Value type for an app, its optional URL and its settings, with field-by-field equality.
 */
package firebase.database

import pigeon.Comparisons

/** Identifies the Firebase app a request targets, with its database URL and settings */
data class DatabasePigeonFirebaseApp(val appName: String, val databaseURL: String?, val settings: DatabasePigeonSettings) {
  /**
   * Only the exact same class can be equal, so subclasses never match. Fields are compared with
   * deepEquals, which also takes null URLs.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as DatabasePigeonFirebaseApp
    return Comparisons.deepEquals(appName, that.appName) && Comparisons.deepEquals(databaseURL, that.databaseURL) &&
      Comparisons.deepEquals(settings, that.settings)
  }

  /**
   * Starts from the class hash and folds in each field with 31, using the same fields as equals so
   * equal objects hash alike.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + Comparisons.deepHash(appName)
    result = 31 * result + Comparisons.deepHash(databaseURL)
    result = 31 * result + Comparisons.deepHash(settings)
    return result
  }
}
