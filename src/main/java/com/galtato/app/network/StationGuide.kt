package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * The station guide for a time window; start and end are UTC ISO strings.
 */
data class StationGuide(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("stations") val stations: List<StationRow>,
)
