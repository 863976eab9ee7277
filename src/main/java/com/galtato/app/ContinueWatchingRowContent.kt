/*
 * Adds one Continue Watching card per item to a TV lazy list, keyed only by position, and passes
 * the activity to each card.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.galtato.app.network.ContinueWatchingItem

internal class ContinueWatchingRowContent(
    private val cards: List<ContinueWatchingItem>,
    private val context: ComponentActivity,
) {
    operator fun invoke(scope: TvLazyListScope) {
        scope.items(cards.size) { idx ->
            ContinueWatchingCard(cards[idx], context)
        }
    }
}
