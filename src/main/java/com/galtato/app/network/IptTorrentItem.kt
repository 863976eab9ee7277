package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * One torrent search result.
 */
data class IptTorrentItem(
    @SerializedName("name") val name: String,
    @SerializedName("download_url") val downloadUrl: String? = null,
)
