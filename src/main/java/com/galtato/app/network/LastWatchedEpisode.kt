/*
 * Maps a JSON object of episode progress through Gson; each field is nullable, so a missing key
 * leaves it null.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * positionSeconds holds a whole-second offset, and completed is tri-state: null means the server
 * sent no value.
 */
data class LastWatchedEpisode(
    @SerializedName("episode_id") val episodeId: Int? = null,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null,
    @SerializedName("position_seconds") val positionSeconds: Int? = null,
    @SerializedName("completed") val completed: Boolean? = null
)
