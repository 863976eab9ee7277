/*
 * Sends one watch-progress save to the API and logs the outcome; the position, duration and
 * completed values are used only in the log messages. Whatever the result, onComplete then runs on
 * the main dispatcher.
 */
package com.galtato.app

import android.util.Log
import com.galtato.app.network.ApiClient
import com.galtato.app.network.WatchProgressSave
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.saveProgressRequest(
    progressData: WatchProgressSave,
    positionSeconds: Int,
    durationSeconds: Int,
    completed: Boolean,
    onComplete: () -> Unit
) {
    try {
        val response = ApiClient.apiService.saveWatchProgress(progressData)
        if (response.isSuccessful) {
            Log.d("PlayerActivity", "Progress saved: ${positionSeconds}s / ${durationSeconds}s, completed: $completed")
        } else {
            Log.e("PlayerActivity", "Failed to save progress: ${response.code()}")
        }
    } catch (e: Exception) {
        Log.e("PlayerActivity", "Error saving progress: ${e.message}")
    } finally {
        // Because this is in finally, onComplete runs after a success, an HTTP error code or a
        // caught exception alike.
        withContext(Dispatchers.Main) {
            onComplete()
        }
    }
}
