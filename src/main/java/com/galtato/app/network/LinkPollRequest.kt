/*
 * Body of one poll on a pending link code.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Both fields mirror those in LinkCodeNewResponse.
 */
data class LinkPollRequest(
    @SerializedName("code") val code: String,
    @SerializedName("device_secret") val deviceSecret: String,
)
