package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * The trailer of a show's season.
 */
data class SeasonTrailer(
    @SerializedName("youtube_key") val youtubeKey: String? = null,
)
