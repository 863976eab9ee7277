package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A partly watched item.
 */
data class ContinueWatchingItem(
    @SerializedName("media_item") val mediaItem: MediaItem,
)
