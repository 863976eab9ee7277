/*
 * Describes one media library record that Gson maps from JSON.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Timestamps come in as plain strings, while mediaCount and totalSizeBytes are nullable and may be
 * absent.
 */
data class Library(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("path") val path: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("media_count") val mediaCount: Int? = null,
    @SerializedName("total_size_bytes") val totalSizeBytes: Long? = null,
)
