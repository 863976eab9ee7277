/*
 * Asks the API service for media sorted as recently added with a limit of 50, returning the raw
 * Retrofit response.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.PaginatedMediaResponse

suspend fun fetchRecentlyAdded(): retrofit2.Response<PaginatedMediaResponse> {
    return ApiClient.apiService.getMediaItems(
        sortBy = "recently_added",
        limit = 50
    )
}
