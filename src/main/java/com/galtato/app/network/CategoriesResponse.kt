package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * IPTV channel categories.
 */
data class CategoriesResponse(
    @SerializedName("categories") val categories: List<String>,
)
