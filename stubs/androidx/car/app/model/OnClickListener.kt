// Stand-in for the car library's action click listener interface (not served).
package androidx.car.app.model

interface OnClickListener {
  fun onClick()
}
