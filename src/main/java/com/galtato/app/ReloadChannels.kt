/*
 * Follows the same flow as loadChannels, except that it calls ApiClient.apiService.getChannels
 * directly instead of fetchChannels. Success replaces the channel list, and an HTTP failure or
 * thrown exception sets the error message. The finally block clears the loading flag.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptvChannelResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadChannels(
    selectedCategory: MutableState<String?>,
    channels: MutableState<List<IptvChannelResponse>>,
    channelError: MutableState<String?>,
    channelsLoading: MutableState<Boolean>
) {
    // A null category exits before the finally block, leaving channelsLoading unchanged.
    val cat = getSelectedCategory(selectedCategory) ?: return

    try {
        try {
            val resp = withContext(Dispatchers.IO) {
                ApiClient.apiService.getChannels(cat)
            }

            if (resp.isSuccessful) {
                setChannels(channels, resp.body() ?: emptyList())
            } else {
                // For example, a 404 response produces "Failed to load channels (404)".
                setChannelError(channelError, "Failed to load channels (${resp.code()})")
            }
        } catch (e: Exception) {
            // An exception with a null message falls back to "Network error".
            setChannelError(channelError, e.message ?: "Network error")
        }
    } finally {
        setChannelsLoading(channelsLoading, false)
    }
}
