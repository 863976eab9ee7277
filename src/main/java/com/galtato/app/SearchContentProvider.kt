/*
 * Answers system search-suggestion queries by running a blocking media search through ApiClient
 * and turning each match into a MatrixCursor row in the SearchManager suggestion columns. URIs
 * that don't match, a missing or one-character query, an unsuccessful response or a null body all
 * produce an empty cursor. A thrown exception is only logged, and the cursor keeps whatever rows
 * were added before it. Writes are not supported: insert returns null, and update and delete
 * return 0.
 */
package com.galtato.app

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log
import com.galtato.app.network.ApiClient
import kotlinx.coroutines.runBlocking

class SearchContentProvider : ContentProvider() {

    companion object {
        private const val TAG = "SearchContentProvider"
        private const val AUTHORITY = "com.galtato.app.search"
        
        private const val SEARCH_SUGGEST = 1
        
        /**
         * The bare suggestion path and the path with one trailing segment both map to
         * SEARCH_SUGGEST. The bare path then yields an empty cursor because it has no second
         * segment.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST)
            addURI(AUTHORITY, "${SearchManager.SUGGEST_URI_PATH_QUERY}/*", SEARCH_SUGGEST)
        }

        /**
         * Each addRow call below must supply its values in exactly this column order.
         */
        private val COLUMNS = arrayOf(
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE
        )
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val cursor = MatrixCursor(COLUMNS)
        
        if (uriMatcher.match(uri) != SEARCH_SUGGEST) return cursor
        
        // The query is the segment after the fixed path; the fixed path alone carries none.
        val query = uri.pathSegments.getOrNull(1) ?: return cursor
        // Single-character queries are skipped. For example, "a" returns no rows, while "ab"
        // starts a search.
        if (query.length < 2) return cursor

        try {
            // The calling thread waits here until the network call finishes.
            val results = runBlocking {
                val response = ApiClient.apiService.searchMedia(query, limit = 15)
                if (response.isSuccessful) {
                    response.body() ?: emptyList()
                } else {
                    emptyList()
                }
            }

            // The result's position becomes its _ID, so IDs are unique within one cursor.
            results.forEachIndexed { index, item ->
                val typeLabel = when (item.libraryType) {
                    "movies" -> "Movie"
                    "tv" -> "TV Show"
                    else -> "Media"
                }
                
                // A null year or rating is dropped before joining. For example, year 2010, library
                // type "movies" and rating 8.36 give "2010 • Movie • ★ 8.4", and an item with
                // neither value gives just "Movie".
                val subtitle = listOfNotNull(
                    item.year?.toString(),
                    typeLabel,
                    item.rating?.let { "★ %.1f".format(it) }
                ).joinToString(" • ")

                // Poster paths are appended to the TMDB w342 image base URL. The intent data falls
                // back to type=movies when libraryType is null, even though the subtitle then says
                // "Media". A 90-minute duration becomes 5,400,000 ms.
                cursor.addRow(arrayOf(
                    index.toLong(),
                    item.title,
                    subtitle,
                    item.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" },
                    "galtato://media/${item.id}?type=${item.libraryType ?: "movies"}",
                    item.year,
                    // Duration is in minutes; the column expects milliseconds
                    item.duration?.times(60 * 1000L),
                    "video/*"
                ))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Global search query failed", e)
        }

        return cursor
    }

    /**
     * This MIME type is returned for every URI, matched or not.
     */
    override fun getType(uri: Uri): String? = "vnd.android.cursor.dir/vnd.galtato.search"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
