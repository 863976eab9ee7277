/*
 * Represents a stored playback position, with Gson mapping snake_case JSON keys onto these
 * properties.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * positionSeconds has no default, so Kotlin callers must supply it; the others default to null or
 * false.
 */
data class WatchProgress(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("media_item_id") val mediaItemId: Int? = null,
    @SerializedName("episode_id") val episodeId: Int? = null,
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int? = null,
    @SerializedName("completed") val completed: Boolean = false,
    @SerializedName("last_watched") val lastWatched: String? = null,
)
