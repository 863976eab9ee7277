/*
 * Starts the home-screen load as a coroutine in the caller's scope and returns at once without
 * waiting for it. Every state object is passed straight through to loadHomeScreen, so the caller
 * sees progress and results only through those states. The launched job is not returned, so its
 * lifetime is tied to the scope.
 */
package com.galtato.app

import androidx.activity.ComponentActivity

import com.galtato.app.network.ContinueWatchingItem
import com.galtato.app.network.Library
import com.galtato.app.network.MediaItem

import kotlinx.coroutines.launch

// Kicks off loadHomeScreen in the coroutine scope
internal fun launchHomeScreenLoad(
    scope: kotlinx.coroutines.CoroutineScope,
    context:               ComponentActivity,
    libraries:             androidx.compose.runtime.MutableState<List<Library>>,
    recentlyAdded:         androidx.compose.runtime.MutableState<List<MediaItem>>,
    isLoading:             androidx.compose.runtime.MutableState<Boolean>,
    continueWatching:      androidx.compose.runtime.MutableState<List<ContinueWatchingItem>>,
    featuredItems:         androidx.compose.runtime.MutableState<List<MediaItem>>,
    genreRows:             androidx.compose.runtime.MutableState<List<Pair<String, List<MediaItem>>>>,
    recommendations:       androidx.compose.runtime.MutableState<List<MediaItem>>,
    watchlist:             androidx.compose.runtime.MutableState<List<MediaItem>>,
    errorMessage:          androidx.compose.runtime.MutableState<String?>
) {
    // Cancelling this scope also cancels the load.
    scope.launch {
        // Arguments are passed by position, so their order must match loadHomeScreen's parameter
        // list.
        loadHomeScreen(context, libraries, recentlyAdded, isLoading, continueWatching, featuredItems, genreRows, recommendations, watchlist, errorMessage)
    }
}
