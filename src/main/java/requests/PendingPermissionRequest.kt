package requests

import java.util.concurrent.CompletableFuture

/** One outstanding runtime-permission request; [result] completes with whether it was granted. */
class PendingPermissionRequest {
  val result = CompletableFuture<Boolean>()
}
