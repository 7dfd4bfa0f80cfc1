package app.transport

import app.priority.EventPriority

/** The transport an event goes to: backend [name], delivery [priority] and optional [extras]. */
class EventQuery(val name: String, val priority: EventPriority, val extras: ByteArray?) {
  class Builder {
    private var name: String? = null
    var priority: EventPriority? = null
    var extras: ByteArray? = null

    fun setName(name: String) = apply { this.name = name }

    fun build() = EventQuery(name!!, priority!!, extras)
  }

  companion object {
    fun builder() = Builder()
  }
}
