/*
 * Records a channel watch by copying the channel's fields into a request sent through the shared
 * API client.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse
import com.galtato.app.network.IptvChannelWatchResponse
import com.galtato.app.network.IptvRecordWatchRequest
import retrofit2.Response

suspend fun recordChannelWatch(channel: IptvChannelResponse): Response<IptvChannelWatchResponse> {
    // Same positional field order as the add-favorite payload.
    val request = IptvRecordWatchRequest(
        channel.id,
        channel.name,
        channel.logo,
        channel.group,
        channel.tvg_id
    )
    return ApiClient.apiService.recordChannelWatch(request)
}
