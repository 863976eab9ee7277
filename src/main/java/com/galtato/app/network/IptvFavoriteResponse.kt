/*
 * Stored favorite as decoded from JSON: the same channel fields the add body sends, plus a numeric
 * id, user id and creation time.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * createdAt stays an unparsed string and may be null.
 */
data class IptvFavoriteResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("user_id") val userId: String,
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("channel_name") val channelName: String,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("tvg_id") val tvgId: String?,
    @SerializedName("created_at") val createdAt: String?
)
