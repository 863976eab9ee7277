package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A numbered station and its programmes in the window; a rotating one changes with each day's lineup.
 */
data class StationRow(
    @SerializedName("key") val key: String,
    @SerializedName("number") val number: Int,
    @SerializedName("name") val name: String,
    @SerializedName("rotating") val rotating: Boolean = false,
    @SerializedName("programs") val programs: List<StationProgram>,
)
