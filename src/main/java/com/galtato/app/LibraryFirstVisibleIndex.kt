/*
 * Reads the index of the first item currently visible in the lazy list.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyListState

internal class LibraryFirstVisibleIndex(private val listState: LazyListState) {
    operator fun invoke(): Int = listState.firstVisibleItemIndex
}
