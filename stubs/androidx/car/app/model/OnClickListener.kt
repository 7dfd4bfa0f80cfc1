// Stand-in for the car library's action click listener interface (not served).
package androidx.car.app.model

fun interface OnClickListener {
  fun onClick()
}
