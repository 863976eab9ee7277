/*
 * Wraps a list of strings and a media type into one batch request and fetches metadata for all of
 * them in a single call.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.VodMetadataBatchRequest
import com.galtato.app.network.VodMetadataResponse
import retrofit2.Response

suspend fun fetchVodMetadata(batch: List<String>, mediaType: String): Response<List<VodMetadataResponse>> {
    val request = VodMetadataBatchRequest(batch, mediaType)
    return ApiClient.apiService.getVodMetadata(request)
}
