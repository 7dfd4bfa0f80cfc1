package app.text

object StringFormatter {
  /** Joins the parts' texts; a null part reads "null", as with string concatenation. */
  fun concat(vararg parts: Any?): String = parts.joinToString("")
}
