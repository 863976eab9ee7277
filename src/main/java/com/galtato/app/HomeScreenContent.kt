/*
 * Draws the home screen as a full-size box with an optional rotating backdrop behind a scrolling
 * column whose rows come from HomeScreenLazyContent. The class owns no state of its own; it only
 * reads or forwards the MutableState objects its caller hands in. Because invoke reads the
 * trailer-playing flag, the hero index and the featured list, the backdrop recomposes when the
 * trailer starts or stops or when the active hero item changes.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.galtato.app.components.BackgroundArtRotation
import com.galtato.app.network.AppUpdate
import com.galtato.app.network.ContinueWatchingItem
import com.galtato.app.network.MediaItem

/**
 * The same MutableState objects are handed on to HomeScreenLazyContent, so any write made there is
 * seen by the backdrop here on the next recomposition.
 */
class HomeScreenContent(
    private val backdropUrls: List<String>,
    private val listState: LazyListState,
    private val featuredItemsState: MutableState<List<MediaItem>>,
    private val heroActiveIndexState: MutableState<Int>,
    private val heroTrailerPlayingState: MutableState<Boolean>,
    private val updateAvailableState: MutableState<AppUpdate?>,
    private val updateBannerDismissedState: MutableState<Boolean>,
    private val isMenuExpandedState: MutableState<Boolean>,
    private val firstFocusRequester: FocusRequester,
    private val context: ComponentActivity,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val continueWatchingState: MutableState<List<ContinueWatchingItem>>,
    private val watchlistState: MutableState<List<MediaItem>>,
    private val recentlyAddedState: MutableState<List<MediaItem>>,
    private val recommendationsState: MutableState<List<MediaItem>>,
    private val genreRowsState: MutableState<List<Pair<String, List<MediaItem>>>>,
) {
    /**
     * As an operator invoke, an instance is called like a composable function inside a
     * composition, for example HomeScreenContent(...)().
     */
    @Composable operator fun invoke() {
        Box(modifier = Modifier.fillMaxSize()) {
            // With an empty backdrop list the rotation is skipped entirely and only the column is
            // drawn.
            if (backdropUrls.isNotEmpty()) {
                // getOrNull gives null when the active index is outside the featured list, for
                // example index 3 with two items or any index with an empty list; no trailer URL
                // is then built.
                val featuredItems = featuredItemsState.value.getOrNull(heroActiveIndexState.value)
                // trailerUrl is non-null only while the trailer is playing and the active item has
                // a backdrop path, which is appended to a fixed image base; isPaused halts the
                // rotation under the same flag.
                BackgroundArtRotation(
                    imageUrls = backdropUrls,
                    isPaused = heroTrailerPlayingState.value,
                    trailerUrl = featuredItems?.backdropPath?.let { "https://image.tmdb.org/t/p/original$it" }.takeIf { heroTrailerPlayingState.value },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // The column also passes listState on to HomeScreenLazyContent and leaves 100 dp of
            // padding below its last row.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp)
            ) {
                // The returned value is called with this, the column's LazyListScope, so the rows
                // it adds are laid out here 32 dp apart.
                HomeScreenLazyContent(
                    updateAvailable = updateAvailableState,
                    updateBannerDismissed = updateBannerDismissedState,
                    featuredItems = featuredItemsState,
                    heroTrailerPlaying = heroTrailerPlayingState,
                    heroActiveIndex = heroActiveIndexState,
                    isMenuExpanded = isMenuExpandedState,
                    firstFocusRequester = firstFocusRequester,
                    context = context,
                    scope = scope,
                    listState = listState,
                    continueWatching = continueWatchingState,
                    watchlist = watchlistState,
                    recentlyAdded = recentlyAddedState,
                    recommendations = recommendationsState,
                    genreRows = genreRowsState
                )(this)
            }
        }
    }
}
