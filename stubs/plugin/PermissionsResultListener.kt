// Stand-in for the Flutter plugin registry's permission-result listener (outside code, not served).
package plugin

interface PermissionsResultListener {
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
}
