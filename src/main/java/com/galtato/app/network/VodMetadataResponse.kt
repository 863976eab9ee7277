/*
 * Holds descriptive metadata for one channel entry, which Gson fills from snake_case JSON keys
 * named in the SerializedName annotations.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * channelId is the only non-nullable type here; every other property is nullable, so callers must
 * handle absent titles, images, ratings and episode numbers.
 */
data class VodMetadataResponse(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("title") val title: String?,
    @SerializedName("year") val year: Int?,
    @SerializedName("overview") val overview: String?,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("backdrop_path") val backdropPath: String?,
    @SerializedName("rating") val rating: Double?,
    @SerializedName("genres") val genres: String?,
    @SerializedName("content_rating") val contentRating: String?,
    @SerializedName("tmdb_id") val tmdbId: Int?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("season_number") val seasonNumber: Int?,
    @SerializedName("episode_number") val episodeNumber: Int?,
)
