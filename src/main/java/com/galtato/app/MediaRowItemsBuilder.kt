/*
 * Serves as the content lambda of a TV lazy row: it declares one entry per media item and renders
 * each through a single MediaRowItemContent.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.galtato.app.network.MediaItem

class MediaRowItemsBuilder(
    private val items: List<MediaItem>,
    private val context: ComponentActivity,
    private val libraryType: String,
    private val firstItemFocusRequester: FocusRequester
) : (TvLazyListScope) -> Unit {
    override fun invoke(lazyRow: TvLazyListScope) {
        // Built once per invocation and shared by every entry, so each slot passes only its own
        // index.
        val itemContent = MediaRowItemContent(items, context, libraryType, firstItemFocusRequester)
        lazyRow.items(items.size) { index -> itemContent(this, index) }
    }
}
