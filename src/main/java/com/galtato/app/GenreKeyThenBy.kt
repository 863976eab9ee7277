/*
 * Adds an ascending key order as a tie-break when the wrapped comparator reports equal entries.
 */
package com.galtato.app

private class GenreKeyThenBy<K : Comparable<*>, V>(private val previous: Comparator<Map.Entry<K, V>>) :
    Comparator<Map.Entry<K, V>> {
    override fun compare(a: Map.Entry<K, V>, b: Map.Entry<K, V>): Int {
        val previousCompare = previous.compare(a, b)
        // Entries that the previous comparator treats as equal fall back to key order.
        return if (previousCompare != 0) previousCompare else compareValues(a.key, b.key)
    }
}
