/*
 * Request body that Gson serializes under snake_case keys, listing the channel being added to
 * favorites.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Only channelId and channelName are required; the other three fields may be null.
 */
data class IptvFavoriteAdd(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("channel_name") val channelName: String,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("tvg_id") val tvgId: String?
)
