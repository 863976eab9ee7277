/*
 * Renders one row of a letter-grouped library list, which is either a letter header or a row of
 * posters. The row is read from rows state at index idx, so this content recomposes when that list
 * changes. When a poster gains focus, the row records that item and sets the selected letter from
 * its title.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.galtato.app.network.MediaItem

internal class LibraryEntryContent(
    private val libraryType: String,
    private val context: ComponentActivity,
    private val focusedItem: MutableState<MediaItem?>,
    private val selectedLetter: MutableState<String>,
    private val rows: State<List<LibraryListEntry>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // idx must lie within the current rows, or the lookup throws.
        when (val row = rows.value[idx]) {
            is LibraryListEntry.Header -> LibraryLetterHeader(letter = row.letter)
            is LibraryListEntry.PosterRow -> LibraryPosterRow(
                items = row.items,
                mediaType = libraryType,
                context = context,
                onItemFocus = { item ->
                    focusedItem.value = item
                    selectedLetter.value = mediaTitleLetter(item.title)
                },
            )
        }
    }
}
