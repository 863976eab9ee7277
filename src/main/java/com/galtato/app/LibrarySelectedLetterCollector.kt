/*
 * Collects first-visible-index updates and sets the selected letter to the letter of the row at
 * that index, whether it is a header or a poster row.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

internal class LibrarySelectedLetterCollector(
    private val rows: State<List<LibraryListEntry>>,
    private val selectedLetter: MutableState<String>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index beyond the current rows is ignored and leaves the selected letter unchanged.
        val entry = rows.value.getOrNull(value) ?: return
        val letter = when (entry) {
            is LibraryListEntry.Header -> entry.letter
            is LibraryListEntry.PosterRow -> entry.letter
        }
        if (letter != selectedLetter.value) {
            selectedLetter.value = letter
        }
    }
}
