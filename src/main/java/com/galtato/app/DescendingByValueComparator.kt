/*
 * Orders map entries by Int value, largest first; ties compare as zero.
 */
package com.galtato.app

class DescendingByValueComparator<T> : Comparator<Map.Entry<T, Int>> {
    override fun compare(a: Map.Entry<T, Int>, b: Map.Entry<T, Int>): Int {
        return b.value.compareTo(a.value)
    }
}
