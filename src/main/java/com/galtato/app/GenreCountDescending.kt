/*
 * Sorts map entries by value, largest first, by comparing b before a.
 */
package com.galtato.app

private class GenreCountDescending<K, V : Comparable<*>> : Comparator<Map.Entry<K, V>> {
    override fun compare(a: Map.Entry<K, V>, b: Map.Entry<K, V>): Int {
        return compareValues(b.value, a.value)
    }
}
