/*
 * Mirrors WatchProgress minus id and lastWatched, using the same snake_case JSON keys.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Only positionSeconds must be passed; other properties default to null or false.
 */
data class WatchProgressSave(
    @SerializedName("media_item_id") val mediaItemId: Int? = null,
    @SerializedName("episode_id") val episodeId: Int? = null,
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int? = null,
    @SerializedName("completed") val completed: Boolean = false,
)
