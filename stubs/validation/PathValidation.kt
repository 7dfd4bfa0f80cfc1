// Stand-in for the realtime database's path validation (Firebase internals, not served).
package validation

import core.DataPath

object PathValidation {
  /** The .info branch is read-only. */
  fun checkWritable(path: DataPath) {
    if (path.segments.firstOrNull() == ".info") throw IllegalArgumentException("Invalid write location: $path")
  }
}
