package com.galtato.app.network

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that transparently refreshes the access token
 * when a 401 response is received, then retries the original request.
 * 
 * This prevents "401 Unauthorized" errors when the access token expires.
 */
class TokenRefreshInterceptor(private val context: Context) : Interceptor {

    companion object {
        // Time of the last forced re-login, used to suppress repeated re-login launches
        @Volatile
        private var lastForcedLoginAt: Long = 0L

        private val refreshLock = Any()
    }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)
    }

    private val masterApiUrl: String
        get() = ApiClient.masterUrl(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Captured before the call so the locked check below can tell whether another thread
        // replaced the token while this request was in flight.
        val tokenAtRequestTime = prefs.getString("access_token", null)
        
        // Make the original request
        val response = chain.proceed(originalRequest)
        
        // If not 401, return as-is
        if (response.code != 401) {
            return response
        }

        // Check if this is a login request (don't refresh for login failures)
        val requestUrl = originalRequest.url.toString()
        // A 401 from the auth endpoints is passed through, so a failed login or refresh never
        // starts another refresh.
        if (requestUrl.contains("/auth/login") || requestUrl.contains("/auth/refresh")) {
            return response
        }

        // Try to refresh the token
        response.close()
        
        // The lock lives in the companion object, so all instances share it and only one refresh
        // runs at a time; waiting threads then see the new token.
        synchronized(refreshLock) {
            // Double-check: another thread may have already refreshed
            val currentToken = prefs.getString("access_token", null)
            
            // A null token means the session was cleared, so this falls through to a refresh
            // attempt instead of retrying without a token.
            if (currentToken != null && currentToken != tokenAtRequestTime) {
                // Token was already refreshed by another thread, retry with new token
                return@synchronized currentToken
            }

            // Attempt refresh
            if (refreshToken()) {
                return@synchronized prefs.getString("access_token", null)
            }
            
            return@synchronized null
        }.let { newToken ->
            if (newToken != null) {
                // Retry the request with the new token
                val newRequest = originalRequest.newBuilder()
                    .header("Authorization", "Bearer $newToken")
                    .header("X-GaltaTo-Token", newToken)
                    .apply {
                        // Also update URL token param for streaming endpoints
                        if (originalRequest.url.toString().contains("/api/iptv/")) {
                            // Streaming URLs carry the token as a query parameter, and
                            // setQueryParameter replaces any old value.
                            val newUrl = originalRequest.url.newBuilder()
                                .setQueryParameter("token", newToken)
                                .build()
                            url(newUrl)
                        }
                    }
                    .build()
                // The retried response is returned even if it is another 401; only one refresh is
                // tried per request.
                return chain.proceed(newRequest)
            }
        }

        // Refresh failed, re-do the original request (will return 401, let caller handle)
        return chain.proceed(originalRequest)
    }

    /**
     * Attempts to refresh the access token using the stored refresh token.
     * @return true if the new tokens were stored, false if refresh failed.
     */
    private fun refreshToken(): Boolean {
        return try {
            val refreshToken = prefs.getString("refresh_token", null)
            if (refreshToken == null) {
                forceRelogin()
                return false
            }

            val masterApiService = ApiClient.createMasterApiService(masterApiUrl)

            // intercept is synchronous, so the suspend call blocks this OkHttp thread while it
            // still holds refreshLock.
            kotlinx.coroutines.runBlocking {
                val response = masterApiService.refreshToken(RefreshTokenRequest(refreshToken))

                if (response.isSuccessful && response.body() != null) {
                    val newAccessToken = response.body()!!.accessToken
                    val newRefreshToken = response.body()!!.refreshToken

                    // Save new tokens
                    prefs.edit()
                        .putString("access_token", newAccessToken)
                        .apply()
                    // If the server sends no new refresh token, the stored one is kept for the
                    // next refresh.
                    if (!newRefreshToken.isNullOrBlank()) {
                        prefs.edit().putString("refresh_token", newRefreshToken).apply()
                    }

                    // Update the in-memory token in ApiClient
                    ApiClient.updateToken(newAccessToken)

                    true
                } else {
                    // 401/403 means the refresh token itself was rejected,
                    // so the session is cleared and the user sent to login.
                    if (response.code() == 401 || response.code() == 403) {
                        forceRelogin()
                    }
                    false
                }
            }
        } catch (e: Exception) {
            // Any network or parsing error counts as a failed refresh, and the original request is
            // sent again.
            false
        }
    }

    /**
     * Clears the stored session and opens the login screen, at most once
     * every 30 seconds.
     */
    private fun forceRelogin() {
        val now = System.currentTimeMillis()
        // Throttles re-login to once per 30 s; the initial 0 lets the first call through.
        if (now - lastForcedLoginAt < 30_000L) return
        lastForcedLoginAt = now

        android.util.Log.w("TokenRefresh", "Refresh token rejected — clearing session and forcing re-login")

        prefs.edit()
            .remove("access_token")
            .remove("refresh_token")
            .apply()
        ApiClient.clearAuth()

        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the old back
        // stack.
        val intent = android.content.Intent(context, com.galtato.app.LoginActivity::class.java).apply {
            addFlags(
                android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            putExtra("session_expired", true)
        }
        context.startActivity(intent)
    }
}
