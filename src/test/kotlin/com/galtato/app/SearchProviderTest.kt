/*
 * Queries SearchContentProvider through the content resolver at its search_suggest_query path and
 * checks that each stub search match becomes one suggestion row with text, card image, intent data
 * and duration. A one-letter query must return an empty cursor without the search API being asked.
 */
package com.galtato.app

import android.app.SearchManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchProviderTest {
    @get:Rule val stub = StubRule()

    /**
     * The query text is appended to the path, and a null cursor fails the test at once.
     */
    private fun query(text: String) = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
        .query(Uri.parse("content://com.galtato.app.search/search_suggest_query/$text"), null, null, null, null)!!

    @Test
    fun eachMatchBecomesASuggestionRow() {
        // The provider is registered under its authority first, or the resolver could not reach
        // it.
        Robolectric.setupContentProvider(SearchContentProvider::class.java, "com.galtato.app.search")
        query("arri").use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("Arrival", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
            // The second line joins year, type and rating with bullets.
            assertEquals("2016 • Movie • ★ 7.9", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)))
            assertEquals("https://image.tmdb.org/t/p/w342/arrival.jpg", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE)))
            assertEquals("galtato://media/1?type=movies", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)))
            // The duration column is in milliseconds: 116 minutes × 60_000 = 6_960_000.
            assertEquals(116 * 60_000L, c.getLong(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_DURATION)))
        }
        // "in" matches two titles in the stub data.
        query("in").use { c -> assertEquals(2, c.count) }
    }

    @Test
    fun aOneLetterQueryAsksNothing() {
        Robolectric.setupContentProvider(SearchContentProvider::class.java, "com.galtato.app.search")
        query("a").use { c -> assertEquals(0, c.count) }
        assertTrue(stub.server.requests.none { it.contains("/api/media/search") })
    }
}
