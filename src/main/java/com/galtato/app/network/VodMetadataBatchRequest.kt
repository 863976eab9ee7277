package com.galtato.app.network

import com.google.gson.annotations.SerializedName

// ==================== VOD Metadata Batch ====================

data class VodMetadataBatchRequest(
    @SerializedName("channel_ids") val channelIds: List<String>,
    @SerializedName("media_type") val mediaType: String = "movie"
)
