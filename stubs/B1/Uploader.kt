// Stand-in for the event-transport runtime's uploader and its scheduler hook (compacted library names).
package B1

/** Uploader; [i] is its metrics store. */
class l_2(val i: Any)

/** Start-up re-scheduler: [b] is the event store, [c] the scheduler. */
class m_2(val b: Any, val c: Scheduler)

fun interface Scheduler {
  fun a(context: v1.i_2, attempt: Int, force: Boolean)
}
