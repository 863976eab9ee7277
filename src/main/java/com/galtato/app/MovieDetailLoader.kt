package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.galtato.app.network.ApiClient
import com.galtato.app.network.MediaItem
import com.galtato.app.utils.ErrorHandler
import com.galtato.app.utils.RetryHelper

private class MovieDetailLoader(
    private val context: ComponentActivity,
    private val mediaItemState: MutableState<MediaItem?>,
    private val isLoadingState: MutableState<Boolean>,
    private val mediaId: Int,
    private val errorMessageState: MutableState<String?>,
) {
    suspend fun load() {
        try {
            // The loading state is only raised for the first load, while no item
            // is on screen yet; later loads keep the previous item visible.
            if (mediaItemState.value == null) {
                isLoadingState.value = true
            }
            // Only the network call is retried; a failure that survives the retries lands in the
            // catch below.
            val response = RetryHelper.retryWithExponentialBackoff {
                ApiClient.apiService.getMediaItem(mediaId)
            }
            if (response.isSuccessful) {
                // A successful response with an empty body sets the item to null.
                mediaItemState.value = response.body()
                errorMessageState.value = null
            } else {
                // A failed status keeps any item already shown.
                errorMessageState.value = "Server error: ${response.code()}"
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // A cancelled load is no failure: it ends without an error message.
            throw e
        } catch (e: Exception) {
            errorMessageState.value = ErrorHandler.getContextualError(
                context, e, "load movie details"
            )
        } finally {
            // Runs on success, server error and exception alike.
            isLoadingState.value = false
        }
    }
}
