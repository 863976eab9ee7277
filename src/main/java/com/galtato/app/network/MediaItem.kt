package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A movie or show of the instance's libraries. Ids are Longs, as the home screen keeps them in a Set<Long>.
 */
data class MediaItem(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("rating") val rating: Double? = null,
    @SerializedName("genres") val genres: String? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("tmdb_id") val tmdbId: Int? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("library_type") val libraryType: String? = null,
)
