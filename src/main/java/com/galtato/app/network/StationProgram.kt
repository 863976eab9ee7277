package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * One slot of a station's schedule: what airs from start to end (UTC ISO strings).
 */
data class StationProgram(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String? = null,
    @SerializedName("item") val item: ShuffleItem,
)
