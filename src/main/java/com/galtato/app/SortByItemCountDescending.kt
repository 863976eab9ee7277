/*
 * Orders map entries so those with the longest media lists come first; for example, list sizes 2,
 * 5, 3 sort as 5, 3, 2.
 */
package com.galtato.app

import java.util.Comparator

import com.galtato.app.network.MediaItem

class SortByItemCountDescending<T> : Comparator<Map.Entry<T, List<MediaItem>>> {
    override fun compare(a: Map.Entry<T, List<MediaItem>>, b: Map.Entry<T, List<MediaItem>>): Int {
        val firstSize = a.value.size
        val secondSize = b.value.size
        return compareValues(secondSize, firstSize)
    }
}
