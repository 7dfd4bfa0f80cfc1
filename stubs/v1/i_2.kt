// Stand-in for the event-transport runtime's transport context (compacted library name).
package v1

data class i_2(val name: String, val priority: Int)
