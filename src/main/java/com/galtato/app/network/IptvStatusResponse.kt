/*
 * Holds an IPTV status reply read by Gson from snake_case JSON keys, covering the channel playlist
 * and program guide caches, their refresh settings and their counts.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * The categories map has String keys and Int values, and every cached-at or failed-at time stays a
 * nullable string.
 */
data class IptvStatusResponse(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("total_channels") val totalChannels: Int,
    @SerializedName("categories") val categories: Map<String, Int>,
    @SerializedName("playlist_cached_at") val playlistCachedAt: String?,
    @SerializedName("epg_cached_at") val epgCachedAt: String?,
    @SerializedName("epg_refreshing") val epgRefreshing: Boolean = false,
    @SerializedName("epg_program_channels") val epgProgramChannels: Int = 0,
    @SerializedName("epg_program_count") val epgProgramCount: Int = 0,
    @SerializedName("epg_last_failed_at") val epgLastFailedAt: String? = null,
    @SerializedName("playlist_ttl_minutes") val playlistTtlMinutes: Int,
    @SerializedName("epg_ttl_hours") val epgTtlHours: Int
)
