// Stand-in for the Flutter engine's key-event responder callback (outside code, not served).
package J0

interface b_2 {
  /** Tells the responder whether the framework handled the key event. */
  fun f(handled: Boolean)
}
