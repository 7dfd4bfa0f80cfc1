// Stand-in for the auth library's sign-in result (compacted name, not served): user a, additional user info b.
package s3

class K_2(@JvmField val a: Any?, @JvmField val b: Any?)

/** A result with one field passed on, e.g. the sign-in methods of an email. */
class j(@JvmField val a: Any?)
