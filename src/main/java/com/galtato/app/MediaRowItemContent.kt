/*
 * Renders one 120 by 180 dp media card for a position in a TV lazy row, taking its item from the
 * shared list by index.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.galtato.app.network.MediaItem

class MediaRowItemContent(
    private val items: List<MediaItem>,
    private val context: ComponentActivity,
    private val libraryType: String,
    private val firstItemFocusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, index: Int) {
        // index must lie in 0 until items.size, which MediaRowItemsBuilder ensures by declaring
        // exactly items.size entries.
        val item = items[index]
        // Only index 0 receives firstItemFocusRequester, so focusing it lands on the leftmost
        // card; every other card gets null.
        MediaCard(
            item = item,
            context = context,
            libraryType = libraryType,
            cardWidth = 120.dp,
            cardHeight = 180.dp,
            focusRequester = if (index == 0) firstItemFocusRequester else null
        )
    }
}
