/*
 * Serves as the content lambda of a lazy row of sort options, declaring one entry per option and
 * rendering each through a shared SortRowItemContent.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

class SortRowLazyRowContent(
    private val sortOptions: List<LibrarySortOption>,
    private val selectedSort: String?,
    private val onSortSelected: (String) -> Unit,
    private val focusRequester: FocusRequester,
    private val downFocusRequester: FocusRequester
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val itemContent = SortRowItemContent(sortOptions, selectedSort, onSortSelected, focusRequester, downFocusRequester)
        // The entry count equals sortOptions.size, which keeps every index handed to the chip
        // renderer in range.
        lazyRow.items(sortOptions.size) { index -> itemContent(this, index) }
    }
}
