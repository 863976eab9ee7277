package com.galtato.app.network

import com.google.gson.annotations.SerializedName

/**
 * Username and password sign-in to the master.
 */
data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
)
