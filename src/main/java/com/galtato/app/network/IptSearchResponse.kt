package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Torrent search results.
 */
data class IptSearchResponse(
    @SerializedName("results") val results: List<IptTorrentItem>,
)
