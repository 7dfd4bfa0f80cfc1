/*
 * Holds the database settings, all nullable. Equality and hashing cover all five fields, so two
 * instances differ if any setting differs, including set versus null.
 */
package firebase.database

import pigeon.Comparisons

/** Firebase Database settings */
data class DatabasePigeonSettings(val persistenceEnabled: Boolean?, val cacheSizeBytes: Long?, val loggingEnabled: Boolean?, val emulatorHost: String?, val emulatorPort: Long?
) {
  /**
   * The class check comes before the identity check. Null or a different class returns false at
   * once, and each field is then compared with deepEquals.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as DatabasePigeonSettings
    return Comparisons.deepEquals(persistenceEnabled, that.persistenceEnabled) &&
      Comparisons.deepEquals(cacheSizeBytes, that.cacheSizeBytes) &&
      Comparisons.deepEquals(loggingEnabled, that.loggingEnabled) &&
      Comparisons.deepEquals(emulatorHost, that.emulatorHost) &&
      Comparisons.deepEquals(emulatorPort, that.emulatorPort)
  }

  /**
   * The hash is seeded with the class hash and folded in the same field order as equals. Settings
   * that differ only in emulatorPort, for example, usually hash differently.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + Comparisons.deepHash(persistenceEnabled)
    result = 31 * result + Comparisons.deepHash(cacheSizeBytes)
    result = 31 * result + Comparisons.deepHash(loggingEnabled)
    result = 31 * result + Comparisons.deepHash(emulatorHost)
    result = 31 * result + Comparisons.deepHash(emulatorPort)
    return result
  }
}
