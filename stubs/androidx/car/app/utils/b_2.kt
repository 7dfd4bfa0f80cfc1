// Stand-in for the car library's remote call interface (compacted name).
package androidx.car.app.utils

interface b_2 {
  fun call(): Any?
}
