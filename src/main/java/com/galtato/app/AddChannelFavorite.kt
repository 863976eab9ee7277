/*
 * Copies a channel into an add-favorite payload and posts it through the shared API client.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse
import com.galtato.app.network.IptvFavoriteAdd
import com.galtato.app.network.IptvFavoriteResponse
import retrofit2.Response

suspend fun addChannelFavorite(channel: IptvChannelResponse): Response<IptvFavoriteResponse> {
    // Arguments are positional, so their order must match the constructor.
    val add = IptvFavoriteAdd(
        channel.id, channel.name, channel.logo,
        channel.group, channel.tvg_id
    )
    return ApiClient.apiService.addFavorite(add)
}
