package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse

import retrofit2.Response

/**
 * Returns the raw response for category initCat. Callers handle non-success codes themselves.
 * initCat is passed to getChannels unchanged, with no trimming or validation here.
 */
suspend fun fetchChannels(
    initCat: String
): Response<List<IptvChannelResponse>> {

    return ApiClient.apiService.getChannels(initCat)

}
