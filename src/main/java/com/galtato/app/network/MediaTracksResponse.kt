package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/** Response wrapper for a media item's tracks. */
data class MediaTracksResponse(
    @SerializedName("subtitle_tracks") val subtitleTracks: List<SubtitleTrackInfo>? = null
)
