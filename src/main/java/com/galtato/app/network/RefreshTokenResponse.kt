package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * A new access token, and a new refresh token when the master rotates it.
 */
data class RefreshTokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String? = null,
)
