/*
 * Describes a channel's watch statistics as decoded from JSON, with Gson mapping each snake_case
 * key to a camelCase property.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * lastWatched is kept as an unparsed string, and may be null.
 */
data class IptvChannelWatchResponse(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("channel_name") val channelName: String,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("tvg_id") val tvgId: String?,
    @SerializedName("watch_count") val watchCount: Int,
    @SerializedName("last_watched") val lastWatched: String?
)
