package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * One page of media items; total counts every match, not just this page.
 */
data class PaginatedMediaResponse(
    @SerializedName("items") val items: List<MediaItem>,
    @SerializedName("total") val total: Int,
    @SerializedName("skip") val skip: Int = 0,
    @SerializedName("limit") val limit: Int = 0,
)
