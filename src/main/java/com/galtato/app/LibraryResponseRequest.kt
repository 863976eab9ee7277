/*
 * Fetches one page of a library's media items in the selected sort order. Skip and sort are read
 * each time the request is invoked, not when the object is built, so later changes to either apply
 * to the next request.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

import com.galtato.app.network.ApiClient
import com.galtato.app.network.PaginatedMediaResponse

import kotlin.jvm.internal.Ref

import retrofit2.Response

internal class LibraryResponseRequest(
    private val libraryId: Int,
    private val skip: Ref.IntRef,
    private val pageSize: Int,
    private val selectedSort: MutableState<String>,
) {
    suspend operator fun invoke(): Response<PaginatedMediaResponse> =
        ApiClient.apiService.getMediaItems(
            libraryId,
            selectedSort.value,
            skip.element,
            pageSize,
        )
}
