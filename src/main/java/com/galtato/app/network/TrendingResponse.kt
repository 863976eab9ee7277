package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Paginated list of trending items.
 */
data class TrendingResponse(
    @SerializedName("page") val page: Int,
    @SerializedName("results") val results: List<TrendingItem>,
    @SerializedName("total_pages") val totalPages: Int,
    @SerializedName("total_results") val totalResults: Int
)
