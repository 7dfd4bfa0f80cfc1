// Stand-in for the auth library's backend responses (compacted library names, not served).
package com.google.android.gms.internal.firebase_auth_api

interface w0

/** Start-TOTP-enrollment response: session [a], secret [b], code length [c], hash [d], interval [e], deadline [f]. */
class B0_2(
  @JvmField val a: String?,
  @JvmField val b: String?,
  @JvmField val c: Int,
  @JvmField val d: String?,
  @JvmField val e: Int,
  @JvmField val f: Long,
) : w0
