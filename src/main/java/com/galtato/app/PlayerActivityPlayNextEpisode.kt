/*
 * After a half-second pause, asks the API for the episode that follows the current one and either
 * hands it to the activity or closes the player. Each outcome with nothing to play (empty body,
 * unsuccessful response or exception) shows a short toast and finishes the activity on the main
 * thread.
 */
package com.galtato.app

import android.util.Log
import android.widget.Toast
import com.galtato.app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun playerActivityPlayNextEpisode(showId: Int, currentEpisode: Int?, activity: PlayerActivity) {
    // Small delay before loading next episode
    delay(500)

    try {
        // Fetch the next episode
        val response = ApiClient.apiService.getNextEpisode(showId, currentEpisode)

        // A successful response with an empty body is treated as the end of the show rather than
        // as an error.
        if (response.isSuccessful) {
            val nextEpisode = response.body()

            if (nextEpisode != null) {
                // The switch to the main thread comes before any call that touches the activity or
                // shows a toast.
                withContext(Dispatchers.Main) {
                    activity.transitionToNextEpisode(nextEpisode)
                }
            } else {
                // No next episode, finish activity
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "No more episodes", Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, "Failed to load next episode", Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        }
    } catch (e: Exception) {
        Log.e("PlayerActivity", "Error fetching next episode: ${e.message}")
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "Error loading next episode", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
