package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.galtato.app.network.ContinueWatchingItem
import com.galtato.app.network.Library
import com.galtato.app.network.MediaItem
import com.galtato.app.utils.ErrorHandler
import com.galtato.app.utils.RetryHelper

suspend fun loadHomeScreen(
    context: ComponentActivity,
    libraries: MutableState<List<Library>>,
    recentlyAdded: MutableState<List<MediaItem>>,
    isLoading: MutableState<Boolean>,
    continueWatching: MutableState<List<ContinueWatchingItem>>,
    featuredItems: MutableState<List<MediaItem>>,
    genreRows: MutableState<List<Pair<String, List<MediaItem>>>>,
    recommendations: MutableState<List<MediaItem>>,
    watchlist: MutableState<List<MediaItem>>,
    errorMessage: MutableState<String?>
) {
    try {
        // Only show the loading state if there is no data to display yet
        if (libraries.value.isEmpty() && recentlyAdded.value.isEmpty()) {
            // On a refresh the existing content stays visible with no loading state.
            isLoading.value = true
        }
        android.util.Log.d("GaltaTo", "Loading home screen, instance URL: ${com.galtato.app.network.ApiClient.baseUrl}")

        // Each section after the libraries is loaded independently — one failure doesn't affect the others
        
        // 1. Load libraries (with retry). They tell whether the instance answers at all: when they
        // fail, the error handler below reports it (if nothing is on screen yet) and the other
        // sections are not asked.
        val responseLibraries = RetryHelper.retryWithExponentialBackoff {
            com.galtato.app.network.ApiClient.apiService.getLibraries()
        }

        // A non-successful response leaves the previous value in place, and the same holds for
        // every section.
        if (responseLibraries.isSuccessful) {
            libraries.value = responseLibraries.body() ?: emptyList()
        } else {
            throw retrofit2.HttpException(responseLibraries)
        }
        
        // 2. Load continue watching
        try {
            val responseContinueWatching = com.galtato.app.network.ApiClient.apiService.getContinueWatching()
            if (responseContinueWatching.isSuccessful) {
                continueWatching.value = responseContinueWatching.body() ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // 3. Load recently added (from all libraries, with retry)
        try {
            val response = RetryHelper.retryWithExponentialBackoff {
                com.galtato.app.network.ApiClient.apiService.getMediaItems(null, "recently_added")
            }
            
            if (response.isSuccessful) {
                val allRecent = response.body()?.items ?: emptyList()
                
                // Load per-library recently added (8 items each, needed for smart shuffle)
                val perLibraryItems = mutableListOf<List<MediaItem>>()
                // Per-library fetches rely on step 1 having run first. With zero or one library
                // they are skipped and the combined list is used as the only source.
                if (libraries.value.size > 1) {
                    libraries.value.forEach { lib ->
                        try {
                            val libResponse = com.galtato.app.network.ApiClient.apiService
                                .getMediaItems(lib.id, "recently_added", limit = 8)
                            val libItems = if (libResponse.isSuccessful) libResponse.body()?.items ?: emptyList() else emptyList()
                            // Empty libraries are left out so they don't block the fallback to the
                            // combined list.
                            if (libItems.isNotEmpty()) perLibraryItems.add(libItems)
                        } catch (e: Exception) { /* skip */ }
                    }
                }
                
                // Smart shuffle: interleave library items so one type doesn't dominate
                // Each library contributes in turn, up to 20 total
                try {
                    // When no library returned items, the combined list becomes the single queue,
                    // so round-robin just takes its first 20 in order.
                    if (perLibraryItems.isEmpty() && allRecent.isNotEmpty()) perLibraryItems.add(allRecent)
                    val queues = perLibraryItems.map { it.toMutableList() }
                    val shuffled = mutableListOf<MediaItem>()
                    
                    // Round-robin interleave until we hit 20 or run out
                    while (shuffled.size < 20 && queues.any { it.isNotEmpty() }) {
                        // One pass takes the head of each non-empty queue. With libraries holding
                        // 8, 8 and 3 items, the order is A1,B1,C1,A2,B2,C2,A3,B3,C3,A4,B4… for 19
                        // items. Three libraries of 8 stop at 20.
                        for (queue in queues) {
                            if (queue.isNotEmpty() && shuffled.size < 20) {
                                shuffled.add(queue.removeAt(0))
                            }
                        }
                    }
                    
                    recentlyAdded.value = if (shuffled.isEmpty()) allRecent.take(20) else shuffled
                    
                    // Featured: pick a diverse set across all libraries
                    val diversePicks = mutableListOf<MediaItem>()
                    perLibraryItems.forEach { libItems ->
                        // Take up to 2 from each library
                        libItems.shuffled().take(2).forEach { item ->
                            if (diversePicks.none { it.title == item.title }) {
                                diversePicks.add(item)
                            }
                        }
                    }
                    // Each library adds up to 2 picks, so with three or more libraries there can
                    // be more than 5. The shuffle decides which libraries make the cut.
                    diversePicks.shuffle()
                    // Fill remaining slots from all items if needed
                    if (diversePicks.size < 5) {
                        // The fill step excludes by id, not title. Featured can end up with fewer
                        // than 5 when few recent items exist.
                        val remaining = allRecent.filter { it.id !in diversePicks.map { p -> p.id } }
                            .shuffled()
                            .take(5 - diversePicks.size)
                        diversePicks.addAll(remaining)
                    }
                    
                    featuredItems.value = diversePicks.take(5)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // 4. Genre rows — fetch up to 500 media items and aggregate genres client-side
        try {
            val allItemsResponse = com.galtato.app.network.ApiClient.apiService
                .getMediaItems(limit = 500)
            if (allItemsResponse.isSuccessful) {
                val allItems = allItemsResponse.body()?.items ?: emptyList()

                // Build genre -> items map
                val genreMap = mutableMapOf<String, MutableList<MediaItem>>()
                allItems.forEach { item ->
                    val genres = item.genres?.split(",")?.map { it.trim() } ?: emptyList()
                    genres.forEach { genre ->
                        if (genre.isNotBlank()) {
                            genreMap.getOrPut(genre) { mutableListOf() }.add(item)
                        }
                    }
                }

                // Keep only genres with at least 3 items, sort by count descending, take top 8
                val genreRowsList = genreMap.entries
                    .filter { it.value.size >= 3 }
                    .sortedByDescending { it.value.size }
                    .take(8)
                    .map { entry ->
                        val shuffled = entry.value.shuffled().take(20)
                        entry.key to shuffled
                    }

                genreRows.value = genreRowsList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // 5. Recommendations
        try {
            val recResponse = com.galtato.app.network.ApiClient.apiService.getRecommendations()
            if (recResponse.isSuccessful) {
                recommendations.value = recResponse.body() ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 6. Watchlist
        try {
            val watchlistResponse = com.galtato.app.network.ApiClient.apiService.getWatchlist()
            if (watchlistResponse.isSuccessful) {
                watchlist.value = watchlistResponse.body() ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        isLoading.value = false
    } catch (e: Exception) {
        e.printStackTrace()
        android.util.Log.e("GaltaTo", "Home screen load failed (URL: ${com.galtato.app.network.ApiClient.baseUrl}): ${e.message}")
        
        // Set contextual error message only if nothing has loaded
        if (libraries.value.isEmpty() && recentlyAdded.value.isEmpty() && continueWatching.value.isEmpty()) {
            // The error is shown only when the screen would otherwise be empty.
            errorMessage.value = ErrorHandler.getContextualError(context, e, "load home screen")
        }
        isLoading.value = false
    }
}
