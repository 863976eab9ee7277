/*
 * Renders one card in a lazy list of similar media items, chosen by index, and gives the first
 * card focus properties built from the sidebar's focus requester.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import com.galtato.app.network.MediaItem

private class SimilarItemContent(
    private val items: List<MediaItem>,
    private val activity: ComponentActivity,
    private val sidebarFocusRequester: FocusRequester,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, since an out-of-range index makes the list lookup
        // throw.
        val similarItem = items[index]
        // Only the first card gets focus properties that point at the sidebar.
        val cardModifier = if (index == 0) {
            // Keying remember on the requester reuses the same focus-properties value across
            // recompositions and rebuilds it only when a different requester is passed.
            Modifier.focusProperties(
                remember(sidebarFocusRequester) { focusLeftTo(sidebarFocusRequester) }
            )
        } else {
            Modifier
        }
        MoreLikeThisCard(similarItem, activity, cardModifier)
    }
}
