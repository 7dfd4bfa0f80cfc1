// Stand-in for the Flutter auth plugin's exception converter (compacted name of outside code, not served).
package V1

import app.errors.PlatformExceptions

object a_2 {
  @JvmStatic
  fun e0(e: Exception?): Throwable = PlatformExceptions.wrap(e)
}
