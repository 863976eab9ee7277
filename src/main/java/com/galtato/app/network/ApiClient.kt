package com.galtato.app.network

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object ApiClient {

    private const val DEFAULT_BASE_URL = "https://server.example/"

    private const val DEFAULT_MASTER_URL = "https://galtato.app"

    private var currentInstanceUrl: String = DEFAULT_BASE_URL

    private var authInterceptor: AuthInterceptor? = null

    private var tokenRefreshInterceptor: TokenRefreshInterceptor? = null

    /**
     * HTTP logging interceptor. HEADERS level never logs the request/response body.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
    }

    // Built at startup for the default instance; rebuilt by initialize() and setInstanceUrl().
    private var instanceRetrofit: Retrofit = createRetrofit(currentInstanceUrl)

    fun initialize(context: Context) {
        authInterceptor = AuthInterceptor(context.applicationContext)
        tokenRefreshInterceptor = TokenRefreshInterceptor(context.applicationContext)
        instanceRetrofit = createRetrofit(currentInstanceUrl)
    }

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            // 30-second timeouts so requests don't hang indefinitely
            .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)

        // Add authentication interceptor
        authInterceptor?.let { builder.addInterceptor(it) }

        // Add token refresh interceptor
        tokenRefreshInterceptor?.let { builder.addInterceptor(it) }

        return builder.build()
    }

    val apiService: ApiService
        get() = instanceRetrofit.create(ApiService::class.java)

    /**
     * Returns the auth interceptor, or null before initialize() has been called.
     */
    fun getAuthInterceptor(): AuthInterceptor? = authInterceptor

    val baseUrl: String
        get() = currentInstanceUrl

    fun setInstanceUrl(url: String) {
        currentInstanceUrl = url.trimEnd('/')
        instanceRetrofit = createRetrofit(currentInstanceUrl)
    }

    /**
     * Update the authentication token (after login).
     */
    fun updateToken(newToken: String) {
        authInterceptor?.updateToken(newToken)
    }

    /**
     * Remove stored auth token (on logout).
     */
    fun clearAuth() {
        authInterceptor?.clearToken()
    }

    /**
     * The master (sign-in server) URL: the `master_url` setting in galtato_prefs, else the default.
     */
    fun masterUrl(context: Context): String =
        context.getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)
            .getString("master_url", null) ?: DEFAULT_MASTER_URL

    /**
     * Create a separate API service for the master instance.
     * This does NOT modify the global instance URL.
     */
    fun createMasterApiService(masterUrl: String): ApiService {
        val retrofit = createRetrofit(masterUrl.trimEnd('/'))
        return retrofit.create(ApiService::class.java)
    }

    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl("${baseUrl.trimEnd('/')}/")
            .client(getOkHttpClient())
            .addConverterFactory(SafeGsonConverterFactory.create())
            .build()
    }
}
