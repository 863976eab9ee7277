/*
 * Suspends until the API's categories endpoint answers and returns the raw Retrofit response.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.CategoriesResponse

import retrofit2.Response

suspend fun fetchCategories(): Response<CategoriesResponse> {

    return ApiClient.apiService.getCategories()

}
