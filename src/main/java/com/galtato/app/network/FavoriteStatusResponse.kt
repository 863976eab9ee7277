package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Whether a channel is a favorite.
 */
data class FavoriteStatusResponse(
    @SerializedName("is_favorite") val isFavorite: Boolean,
)
