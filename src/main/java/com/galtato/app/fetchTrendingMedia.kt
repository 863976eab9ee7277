/*
 * Snapshots the five selection states and forwards their current values, in order, to the
 * trending-media request.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import com.galtato.app.network.ApiClient
import com.galtato.app.network.TrendingResponse
import retrofit2.Response

/**
 * The Response comes back unchecked, so callers must test for success themselves.
 */
internal suspend fun fetchTrendingMedia(
    selectedType: MutableState<String>,
    selectedPlatform: MutableState<String>,
    selectedWindow: MutableState<String>,
    selectedGenre: MutableState<String>,
    currentPage: MutableState<Int>
): Response<TrendingResponse> = ApiClient.apiService.getTrendingMedia(
    selectedType.value,
    selectedPlatform.value,
    selectedWindow.value,
    selectedGenre.value,
    currentPage.value
)
