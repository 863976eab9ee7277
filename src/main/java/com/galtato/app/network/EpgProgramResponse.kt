package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * One programme of a channel's guide; start and end are ISO date-time strings.
 */
data class EpgProgramResponse(
    @SerializedName("title") val title: String,
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("category") val category: String? = null,
    @SerializedName("description") val description: String? = null,
)
