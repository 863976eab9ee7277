package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Trades a refresh token for a new access token.
 */
data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String,
)
