/*
 * Asks the shared API service for every library and returns the raw Retrofit response.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.Library

suspend fun fetchLibraries(): retrofit2.Response<List<Library>> {
    return ApiClient.apiService.getLibraries()
}
