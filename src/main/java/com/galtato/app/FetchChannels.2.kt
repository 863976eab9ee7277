package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse
import retrofit2.Response

/**
 * cat is passed to getChannels unchanged, with no trimming or validation here.
 */
suspend fun fetchChannels(cat: String): Response<List<IptvChannelResponse>> {
    return ApiClient.apiService.getChannels(cat)
}
