package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A media server the signed-in account may use: its public URL and, on the home network, its local one.
 */
data class InstanceInfo(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
    @SerializedName("local_url") val localUrl: String? = null,
)
