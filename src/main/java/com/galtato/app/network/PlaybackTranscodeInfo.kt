package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/** Transcode status of a playback session. */
data class PlaybackTranscodeInfo(
    @SerializedName("running") val running: Boolean?,
    @SerializedName("hardware") val hardware: Boolean?,
    @SerializedName("encoder") val encoder: String?,
    @SerializedName("pipeline") val pipeline: String?,
    @SerializedName("max_height") val maxHeight: Int?,
    @SerializedName("start_time") val startTime: Double?,
    @SerializedName("transcoded_seconds") val transcodedSeconds: Double?,
    @SerializedName("speed") val speed: Double?,
    @SerializedName("burned_subtitles") val burnedSubtitles: Boolean? = null
)
