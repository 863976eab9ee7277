/*
 * Runs one trailer cycle for the carousel's active item: the flags reset first, then an item with
 * a trailer key goes pending, starts playing after a delay and stops after a fixed window.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.tv.material3.CarouselState
import com.galtato.app.network.MediaItem
import kotlinx.coroutines.delay

suspend fun trailerAutoplay(
    carouselState: CarouselState,
    trailerPlaying: MutableState<Boolean>,
    trailerPending: MutableState<Boolean>,
    featuredItems: MutableState<List<MediaItem>>,
) {
    // Reset trailer state
    setTrailerPlaying(trailerPlaying, false)
    setTrailerPending(trailerPending, false)

    // Only items with a trailer key auto-play
    val currentItem = getFeaturedItems(featuredItems)
        .getOrNull(carouselState.activeItemIndex)

    // An out-of-range index, such as 0 on an empty list, gives null and skips the cycle.
    if (currentItem?.trailerYoutubeKey != null) {
        setTrailerPending(trailerPending, true)
        // Pending lasts 4 s, then playback runs for 30 s.
        delay(4000L)
        setTrailerPlaying(trailerPlaying, true)
        setTrailerPending(trailerPending, false)
        delay(30000L)
        setTrailerPlaying(trailerPlaying, false)
    }
}
