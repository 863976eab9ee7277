/*
 * Keys library rows: headers by letter, poster rows by letter and first item id, e.g. r_A_42.
 */
package com.galtato.app

import androidx.compose.runtime.State

internal class LibraryItemKey(private val rows: State<List<LibraryListEntry>>) {
    operator fun invoke(idx: Int): String = when (val row = rows.value[idx]) {
        is LibraryListEntry.Header -> "h_${row.letter}"
        is LibraryListEntry.PosterRow -> "r_${row.letter}_${row.items.first().id}"
    }
}
