package com.galtato.app.utils

import android.content.Context
import com.galtato.app.network.ApiClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Picks the reachable instance (the local URL when it answers, otherwise the public URL)
 * and hands it to [ApiClient].
 */
object ServerUrlResolver {

    private const val PREFS = "galtato_prefs"
    const val KEY_PUBLIC = "instance_public_url"
    const val KEY_LOCAL = "instance_local_url"
    const val KEY_ACTIVE = "instance_url"

    private val probeClient = OkHttpClient.Builder()
        .connectTimeout(1500, TimeUnit.MILLISECONDS)
        .readTimeout(1500, TimeUnit.MILLISECONDS)
        .build()

    private fun norm(url: String): String = url.trimEnd('/') + "/"

    /** True if GET <base>/health gives a successful response within the probe timeouts. */
    suspend fun isReachable(baseUrl: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val req = Request.Builder().url(baseUrl.trimEnd('/') + "/health").build()
            probeClient.newCall(req).execute().use { it.isSuccessful }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Store both URLs, activate the local URL when reachable else the public one,
     * and tell the API client. Returns the active base URL.
     */
    suspend fun selectServer(context: Context, publicUrl: String, localUrl: String?): String {
        val active = when {
            localUrl != null && isReachable(localUrl) -> localUrl
            else -> publicUrl
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_PUBLIC, norm(publicUrl))
            .putString(KEY_LOCAL, localUrl?.let { norm(it) })
            .putString(KEY_ACTIVE, norm(active))
            .apply()
        ApiClient.setInstanceUrl(norm(active))
        return norm(active)
    }

    /**
     * Re-probe the stored URLs and update the active URL when it changed.
     * When no local URL is stored, the one advertised by /health is fetched and persisted.
     */
    suspend fun refresh(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val publicUrl = prefs.getString(KEY_PUBLIC, null)
            ?: prefs.getString(KEY_ACTIVE, null)?.also { prefs.edit().putString(KEY_PUBLIC, it).apply() }
            ?: return
        var localUrl = prefs.getString(KEY_LOCAL, null)
        if (localUrl == null) {
            localUrl = fetchAdvertisedLocalUrl(publicUrl)
            if (localUrl != null) prefs.edit().putString(KEY_LOCAL, norm(localUrl)).apply()
        }
        val current = prefs.getString(KEY_ACTIVE, null)
        val target = when {
            localUrl != null && isReachable(localUrl) -> localUrl
            else -> publicUrl
        }
        val normalized = norm(target)
        if (normalized != current) {
            prefs.edit().putString(KEY_ACTIVE, normalized).apply()
            ApiClient.setInstanceUrl(normalized)
        }
    }

    private suspend fun fetchAdvertisedLocalUrl(baseUrl: String): String? = withContext(Dispatchers.IO) {
        try {
            val req = Request.Builder().url(baseUrl.trimEnd('/') + "/health").build()
            probeClient.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val body = resp.body?.string() ?: return@withContext null
                // Pulls the local_url field out of the JSON body with a regex.
                val m = Regex("\"local_url\"\\s*:\\s*\"([^\"]+)\"").find(body)
                m?.groupValues?.get(1)
            }
        } catch (_: Exception) { null }
    }
}
