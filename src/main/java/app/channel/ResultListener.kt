package app.channel

/** Receives the one reply of a message sent on a channel; null when no handler answered. */
fun interface ResultListener {
  fun onReply(reply: Any?)
}
