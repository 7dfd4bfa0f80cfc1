package app.ranges

import z6.y

object SparseIndexes {

    // Searches the offsets for key + 1; returns the matching index, or the insertion point when absent.
    fun binarySearchIndex(sparse: y, key: Int): Int {

        val offsets = sparse.f

        val target = key + 1

        var lo = 0
        var hi = sparse.e.size - 1

        while (lo <= hi) {

            // The unsigned shift halves lo + hi correctly even when the sum overflows Int.
            val mid = (lo + hi).ushr(1)

            val midVal = offsets[mid]

            when {
                midVal < target -> lo = mid + 1
                midVal > target -> hi = mid - 1
                else -> return mid
            }
        }

        return lo
    }
}
