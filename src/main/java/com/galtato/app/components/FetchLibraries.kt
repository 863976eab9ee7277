/*
 * Returns ApiClient's library-list Response as is, leaving status checks to callers.
 */
package com.galtato.app.components

import com.galtato.app.network.ApiClient
import com.galtato.app.network.Library
import retrofit2.Response

internal suspend fun fetchLibraries(): Response<List<Library>> =
    ApiClient.apiService.getLibraries()
