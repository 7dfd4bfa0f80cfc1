package app.errors

import b6.t_2

object PlatformExceptions {
  /** The platform error (code, message, details) sent for [e]; the code is the exception's class name. */
  fun wrap(e: Exception?): Throwable = e as? t_2 ?: t_2(e?.javaClass?.simpleName ?: "unknown", e?.message, null)
}
