/*
 * Result of one link poll, with a status string and optional tokens.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Both tokens are nullable, so callers must check them.
 */
data class LinkPollResponse(
    @SerializedName("status") val status: String,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
)
