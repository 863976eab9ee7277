package com.galtato.app.utils

import com.galtato.app.network.ApiClient

/** Image URLs: a TMDB path at a size, or the instance's own artwork for the item when there is no path. */
object Artwork {

    fun posterUrl(path: String?, size: String, id: String): String =
        path?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/$size$it" }
            ?: "${ApiClient.baseUrl}/api/media/$id/poster"

    fun episodeStillUrl(path: String?, size: String, id: String): String =
        path?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/$size$it" }
            ?: "${ApiClient.baseUrl}/api/media/episodes/$id/still"
}
