package defaults

object StateDefaults {
  /** Marker a store keeps in place of null. */
  val nullValue = Any()
}
