package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * The latest app release the server offers.
 */
data class AppUpdate(
    @SerializedName("version") val version: String,
    @SerializedName("release_notes") val releaseNotes: String? = null,
)
