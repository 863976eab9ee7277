/*
 * Fetches a show's episodes, sorts them by season and then by episode, and on the main dispatcher
 * stores them on the activity. It refreshes the queue UI only when the queue is visible.
 */
package com.galtato.app

import android.util.Log
import com.galtato.app.network.ApiClient
import kotlin.collections.sortedWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.loadEpisodeQueue(showId: Int) {
    try {
        val resp = ApiClient.apiService.getEpisodes(showId)
        // An unsuccessful response or a thrown exception leaves the previous queue untouched.
        if (resp.isSuccessful) {
            // A null body yields an empty queue; for example S2E1, S1E3, S1E1 becomes S1E1, S1E3,
            // S2E1.
            val eps = (resp.body() ?: emptyList()).sortedWith(
                compareBy({ it.seasonNumber }, { it.episodeNumber })
            )
            withContext(Dispatchers.Main) {
                queueEpisodes = eps
                if (isEpisodeQueueVisible) populateEpisodeQueue(eps)
            }
        }
    } catch (e: Exception) {
        Log.e("PlayerActivity", "Episode queue load failed: ${e.message}")
    }
}
