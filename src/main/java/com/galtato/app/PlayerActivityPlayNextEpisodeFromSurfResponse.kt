/*
 * Returns the raw next-episode response for a show, leaving success checks and body handling to
 * the caller.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.Episode
import retrofit2.Response

internal suspend fun playerActivityPlayNextEpisodeFromSurfResponse(showId: Int, afterEpisodeId: Int?): Response<Episode> {
    return ApiClient.apiService.getNextEpisode(showId, afterEpisodeId)
}
