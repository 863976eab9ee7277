/*
 * Carries a new link code with its device secret and lifetime.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * code and deviceSecret match the two fields of LinkPollRequest.
 */
data class LinkCodeNewResponse(
    @SerializedName("code") val code: String,
    @SerializedName("device_secret") val deviceSecret: String,
    @SerializedName("expires_in_seconds") val expiresInSeconds: Int,
    @SerializedName("poll_interval_seconds") val pollIntervalSeconds: Int = 3,
)
