/*
 * Fetches the library list on the IO dispatcher and stores it in Compose state. The second
 * overload loads into a temporary state, hands the result to a callback, then moves focus to the
 * Start button.
 */
package com.galtato.app

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import com.galtato.app.network.ApiClient
import com.galtato.app.network.Library
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On a non-success response nothing changes or is logged, a null body becomes an empty list, and
 * exceptions are only logged.
 */
internal suspend fun loadLibraries(libraries: MutableState<List<Library>>) {
    try {
        val response = withContext(Dispatchers.IO) { ApiClient.apiService.getLibraries() }
        if (response.isSuccessful) {
            libraries.value = response.body() ?: emptyList()
            Log.d("SearchActivity", "Loaded libraries: ${libraries.value.size}")
        }
    } catch (e: Exception) {
        Log.e("SearchActivity", "Failed to retrieve libraries", e)
    }
}

/** The form ChannelsActivity calls: hands the libraries on, then puts focus on the Start button. */
internal suspend fun loadLibraries(libraries: (List<Library>) -> Unit, startButtonFocus: FocusRequester) {
    // Because the first overload catches failures, the callback always gets a list, empty when
    // loading failed.
    val loaded = mutableStateOf<List<Library>>(emptyList())
    loadLibraries(loaded)
    libraries(loaded.value)
    // Focus is requested after the callback runs, even when nothing loaded.
    requestFirstItemFocus(startButtonFocus)
}
