/*
 * Holds one channel decoded from JSON by Gson, with the optional EPG entries for the current and
 * the following program.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * stream_url is a mutable var with no annotation, so it can be set after decoding; Gson still maps
 * it to a "stream_url" key.
 */
data class IptvChannelResponse(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("logo") val logo: String?,
    @SerializedName("group") val group: String,
    @SerializedName("tvg_id") val tvg_id: String?,
    @SerializedName("now_playing") val now_playing: EpgProgramResponse?,
    @SerializedName("next_program") val next_program: EpgProgramResponse?,
    var stream_url: String? = null
)
