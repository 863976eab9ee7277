/*
 * Orders map entries by list size, largest first, by comparing b's size against a's.
 */
package com.galtato.app

import com.galtato.app.network.MediaItem

class SortedByDescendingComparator<T> : java.util.Comparator<Map.Entry<String, List<MediaItem>>> {
    override fun compare(a: Map.Entry<String, List<MediaItem>>, b: Map.Entry<String, List<MediaItem>>): Int {
        return b.value.size.compareTo(a.value.size)
    }
}
