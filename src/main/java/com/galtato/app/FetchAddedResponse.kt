/*
 * Requests up to 20 media items of the given library sorted by "recently_added", returning the
 * unparsed Retrofit response.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.PaginatedMediaResponse

import retrofit2.Response

suspend fun fetchAddedResponse(libraryId: Int): Response<PaginatedMediaResponse> =
    ApiClient.apiService.getMediaItems(libraryId, "recently_added", limit = 20)
