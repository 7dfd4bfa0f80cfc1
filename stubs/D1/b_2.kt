// Stand-in for the event-transport runtime's critical-section interface (compacted library name).
package D1

interface b_2<T> {
  fun d(): T
}
