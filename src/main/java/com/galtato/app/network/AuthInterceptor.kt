package com.galtato.app.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the access token to every request, as `Authorization: Bearer …` and `X-GaltaTo-Token`.
 * The token starts as the one stored in galtato_prefs; requests go out without it when none is stored.
 */
class AuthInterceptor(context: Context) : Interceptor {

    @Volatile
    private var token: String? =
        context.getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).getString("access_token", null)

    fun updateToken(newToken: String) {
        token = newToken
    }

    fun clearToken() {
        token = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val current = token ?: return chain.proceed(chain.request())
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer $current")
            .header("X-GaltaTo-Token", current)
            .build()
        return chain.proceed(request)
    }
}
