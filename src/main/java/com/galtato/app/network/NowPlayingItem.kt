package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * What an IPTV channel is airing now.
 */
data class NowPlayingItem(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("program") val program: EpgProgramResponse? = null,
)
