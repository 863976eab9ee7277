/*
 * Fetches the selected category's channels on the IO dispatcher through fetchChannels. It then
 * writes either the channel list or an error message into the caller's Compose states. It only
 * ever sets the loading flag to false, and never to true.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

import com.galtato.app.network.IptvChannelResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadChannels(
    selectedCategory: MutableState<String?>,
    channels: MutableState<List<IptvChannelResponse>>,
    channelError: MutableState<String?>,
    channelsLoading: MutableState<Boolean>
) {
    // With no selected category, this returns before the try/finally, so channelsLoading keeps its
    // current value.
    val cat = getSelectedCategory(selectedCategory) ?: return

    try {

        try {
            val resp = withContext(Dispatchers.IO) {
                fetchChannels(cat)
            }

            if (resp.isSuccessful) {
                // A successful response with no body still clears the list to empty rather than
                // keeping old channels.
                setChannels(channels, resp.body() ?: emptyList())
            } else {
                setChannelError(
                    channelError,
                    "Failed to load channels (${resp.code()})"
                )
            }

        } catch (e: Exception) {

            setChannelError(
                channelError,
                e.message ?: "Network error"
            )

        }

    } finally {

        setChannelsLoading(channelsLoading, false)

    }
}
