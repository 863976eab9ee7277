/*
 * Requests up to 20 media items of the given library sorted by "year_desc", returning the unparsed
 * Retrofit response.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.PaginatedMediaResponse

import retrofit2.Response

suspend fun fetchReleasedResponse(libraryId: Int): Response<PaginatedMediaResponse> =
    ApiClient.apiService.getMediaItems(libraryId, "year_desc", limit = 20)
