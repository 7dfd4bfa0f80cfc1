// Stand-in for Firebase's common component registrar (outside code, not served).
package com.google.firebase

class FirebaseCommonRegistrar {
  companion object {
    /** Makes [name] safe inside a user-agent value: spaces and slashes become underscores. */
    @JvmStatic fun a(name: String): String = name.replace(' ', '_').replace('/', '_')
  }
}
