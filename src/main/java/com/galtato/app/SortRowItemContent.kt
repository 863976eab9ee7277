/*
 * Renders one chip of a lazy sort-option row, marking it selected when its sortBy equals the
 * current selection and reporting clicks through onSortSelected.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

class SortRowItemContent(
    private val sortOptions: List<LibrarySortOption>,
    private val selectedSort: String?,
    private val onSortSelected: (String) -> Unit,
    private val focusRequester: FocusRequester,
    private val downFocusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        val option = sortOptions[index]
        // If selectedSort is null or matches no option, no chip is selected and none receives
        // focusRequester; the click lambda is remembered per callback and option, and all chips
        // share downFocusRequester.
        LibrarySortChip(
            label = option.label,
            selected = selectedSort == option.sortBy,
            onClick = remember(onSortSelected, option) { { onSortSelected(option.sortBy) } },
            focusRequester = if (selectedSort == option.sortBy) focusRequester else null,
            downFocusRequester = downFocusRequester
        )
    }
}
