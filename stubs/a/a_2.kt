// Stand-in for the Flutter auth plugin's result converter (compacted name of outside code, not served).
package a

import s3.K_2

object a_2 {
  /** The pigeon user credential of [r]: [user, additional info]. */
  @JvmStatic
  fun W(r: K_2): Any? = listOf(r.a, r.b)
}
