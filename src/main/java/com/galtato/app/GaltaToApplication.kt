package com.galtato.app

import android.app.Application
import com.galtato.app.network.ApiClient
import com.galtato.app.utils.ServerUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The name the screens use for the app. */
typealias GaltaToApp = GaltaToApplication

class GaltaToApplication : Application() {
    companion object {
        /** Data for the screens that read it through the app (the TV guide and its player). */
        val repository = Repository()
    }

    override fun onCreate() {
        super.onCreate()
        // Initialize first, because the saved URL below is applied to ApiClient.
        ApiClient.initialize(this)
        // Apply the saved instance URL on app launch
        val prefs = getSharedPreferences("galtato_prefs", MODE_PRIVATE)
        prefs.getString("instance_url", null)?.let {
            ApiClient.setInstanceUrl(it)
            // Re-resolve server URL in background
            CoroutineScope(Dispatchers.IO).launch {
                ServerUrlResolver.refresh(this@GaltaToApplication)
            }
        }
    }
}
