// Stand-in for the event-transport runtime's client-metrics builder (compacted library name).
package l

class e(val size: Int) {
  var b: Any? = null
  var c: Any? = null
  var d: MutableList<Any?> = ArrayList()
  var e: String = ""

  fun build() = y1.a_2(b, ArrayList(d), c, e)
}
