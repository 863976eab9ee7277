package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A playable item picked by the server (channel surfing, station guide). Episodes carry their show and
 * numbers; the duration is in minutes.
 */
data class ShuffleItem(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("show_title") val showTitle: String? = null,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("still_path") val stillPath: String? = null,
    @SerializedName("duration") val duration: Int? = null,
)
