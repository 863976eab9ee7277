package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A subtitle file of a movie or episode.
 */
data class Subtitle(
    @SerializedName("id") val id: Int,
    @SerializedName("language") val language: String? = null,
    @SerializedName("url") val url: String? = null,
)
