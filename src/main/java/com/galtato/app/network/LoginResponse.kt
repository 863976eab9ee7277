package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Tokens returned by a sign-in.
 */
data class LoginResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String? = null,
)
