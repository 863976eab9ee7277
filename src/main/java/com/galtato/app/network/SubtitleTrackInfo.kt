package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A subtitle track inside a media file.
 */
data class SubtitleTrackInfo(
    @SerializedName("index") val index: Int,
    @SerializedName("language") val language: String? = null,
)
