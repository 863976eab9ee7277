/*
 * Draws the carousel's indicator dots inside a box, with one dot per featured item and the
 * carousel's active item highlighted.
 */
package com.galtato.app

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.CarouselDefaults
import androidx.tv.material3.CarouselState

import com.galtato.app.network.MediaItem

class FeaturedIndicatorRow(
    private val carouselState: CarouselState,
    private val featuredItemsState: MutableState<List<MediaItem>>
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Reading featuredItemsState.value during composition subscribes this composable to it, so
        // the dot count follows changes to the featured list.
        val featuredCount = featuredItemsState.value.size
        val activeItemIndex = carouselState.activeItemIndex
        // run makes the BoxScope the receiver so align can pin the row to the box's bottom-end
        // corner, inset 48dp from the end and 16dp from the bottom.
        scope.run {
            CarouselDefaults.IndicatorRow(
                itemCount = featuredCount,
                activeItemIndex = activeItemIndex,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 48.dp, bottom = 16.dp)
            )
        }
    }
}
