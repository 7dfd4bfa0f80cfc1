/*
 * Answers the platform's permission callback for request code 1001 only. It completes the pending
 * request's result with whether the first permission was granted, then clears the request.
 */
package app.permissions

import android.app.Activity
import android.content.pm.PackageManager
import plugin.PermissionsResultListener
import requests.PendingPermissionRequest

internal class PermissionResultHandler : PermissionsResultListener {

  var pendingRequest: PendingPermissionRequest? = null

  var activity: Activity? = null

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
  ): Boolean {
    // request code of the permission request this handler answers
    if (requestCode == 1001 && pendingRequest != null) {
      // An empty grantResults array counts as denied.
      val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
      pendingRequest!!.result.complete(granted)
      // Clearing the request makes any later callback with the same code return false instead of
      // completing twice.
      pendingRequest = null
      return true
    }
    return false
  }
}
