package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * One episode of a show.
 */
data class Episode(
    @SerializedName("id") val id: Int,
    @SerializedName("season_number") val seasonNumber: Int,
    @SerializedName("episode_number") val episodeNumber: Int,
    @SerializedName("title") val title: String? = null,
)
