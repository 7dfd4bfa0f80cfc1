// Stand-in for the Flutter engine's message-reply interface (outside code, not served).
package W5

interface c_2<T> {
  fun b(reply: T)
}
