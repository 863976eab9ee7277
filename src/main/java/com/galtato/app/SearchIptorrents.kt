/*
 * Sends a search query and the currently selected category to the shared API service's search
 * call.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

import com.galtato.app.network.ApiClient
import com.galtato.app.network.IptSearchResponse

import retrofit2.Response

suspend fun searchIptorrents(query: String, selectedIptCategory: MutableState<String>): Response<IptSearchResponse> {
    // Reads the category state once, when the call is made.
    return ApiClient.apiService.searchIptorrents(query, selectedIptCategory.value)
}
