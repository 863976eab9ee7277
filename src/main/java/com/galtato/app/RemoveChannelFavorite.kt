/*
 * Removes a favorite by channel id alone; the response body is an untyped string-keyed map.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse
import retrofit2.Response

suspend fun removeChannelFavorite(channel: IptvChannelResponse): Response<Map<String, Any>> {
    return ApiClient.apiService.removeFavorite(channel.id)
}
