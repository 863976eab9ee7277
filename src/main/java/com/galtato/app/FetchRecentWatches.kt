/*
 * Fetches recent channel watches through the shared API client, always passing the fixed value 20.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelWatchResponse
import retrofit2.Response

suspend fun fetchRecentWatches(): Response<List<IptvChannelWatchResponse>> {
    return ApiClient.apiService.getRecentWatches(20)
}
