/*
 * Makes the same getRecentWatches(20) call as fetchRecentWatches; changing one does not change the
 * other.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelWatchResponse
import retrofit2.Response

suspend fun fetchRecentWatchesForRecord(): Response<List<IptvChannelWatchResponse>> {
    return ApiClient.apiService.getRecentWatches(20)
}
