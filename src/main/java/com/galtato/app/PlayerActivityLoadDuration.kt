/*
 * Fetches a media item's duration away from the UI and shows it on the activity only when the
 * request succeeds with a positive value.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun playerActivityLoadDuration(fetchId: Int, activity: PlayerActivity) {
    try {
        // Fetch total duration from the media item API
        val resp = ApiClient.apiService.getMediaItem(fetchId)
        val dur: Int? = if (resp.isSuccessful) resp.body()?.duration else null
        // Zero, negative or missing durations leave the display unchanged.
        if (dur != null && dur > 0) {
            withContext(Dispatchers.Main) {
                activity.showDuration(dur)
            }
        }
    } catch (e: Exception) { }
}
