/*
 * Request body that asks for a new link code.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * deviceName may stay null.
 */
data class LinkCodeNewRequest(
    @SerializedName("device_name") val deviceName: String? = null,
)
