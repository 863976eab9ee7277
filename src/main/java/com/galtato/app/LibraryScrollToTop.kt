/*
 * Jumps the lazy list to its first item without animation and suspends until the jump is done.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyListState

internal class LibraryScrollToTop(private val listState: LazyListState) {
    suspend operator fun invoke() {
        listState.scrollToItem(0)
    }
}
