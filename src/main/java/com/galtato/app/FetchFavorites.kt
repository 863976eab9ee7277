/*
 * Fetches favorites via the shared API client; callers must check the returned Response's status.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvFavoriteResponse
import retrofit2.Response

suspend fun fetchFavorites(): Response<List<IptvFavoriteResponse>> {
    return ApiClient.apiService.getFavorites()
}
