/*
 * Request body reporting a watched channel, with the same five properties and JSON keys as
 * IptvFavoriteAdd.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

data class IptvRecordWatchRequest(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("channel_name") val channelName: String,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("tvg_id") val tvgId: String?
)
