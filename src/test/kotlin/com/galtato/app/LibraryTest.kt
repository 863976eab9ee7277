/*
 * Exercises LibraryActivity, which asks GET /api/media for 50 items at a time by skip and limit,
 * groups titles under first letters in rows of six, and asks again from skip=0 when the sort
 * changes. The stub edit adds 100 films to library 1, so scrolling must reach the page at skip=100
 * and then ask no more. Other tests call mediaTitleLetter and libraryRows directly, launch without
 * a library id, and load a library that first fails and then turns out empty.
 */
package com.galtato.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.MediaItem
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The extras use literal keys, and the type is always movies, whatever library is opened.
 */
private fun libraryIntent(id: Int, name: String) = Intent(ApplicationProvider.getApplicationContext(), LibraryActivity::class.java)
    .putExtra("library_id", id).putExtra("library_name", name).putExtra("library_type", "movies")

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    // 100 more movies, so that the library takes three pages
    private val stub = StubRule(edit = { data ->
        (1..100).forEach { n ->
            data.getAsJsonArray("media").add(JsonObject().apply {
                // "%03d" zero-pads the number, so "Extra Film 045" sorts before "Extra Film 100"
                // by title; unpadded, 100 would land between 10 and 11.
                addProperty("id", 1000 + n); addProperty("library_id", 1); addProperty("title", "Extra Film %03d".format(n))
                addProperty("year", 1950 + n % 70); addProperty("rating", 5.0); addProperty("genres", "Drama"); addProperty("added_at", "2020-01-01")
            })
        }
    })
    // An empty compose rule is used because each test launches the activity itself with its own
    // intent through ActivityScenario.
    private val rule = createEmptyComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    // Waits up to 10 s for this exact request line among those the stub recorded, so the order of
    // the query parameters matters.
    private fun asked(query: String) = rule.waitUntil(10_000) { stub.server.requests.contains("GET /api/media?$query") }

    @Test
    fun itemsUnderLettersPagedToTheEndAndResortedFromTheTop() {
        ActivityScenario.launch<LibraryActivity>(libraryIntent(1, "Movies")).use {
            asked("library_id=1&sort_by=title&skip=0&limit=50")
            rule.waitForText("Amelie")
            rule.onNodeWithText("Arrival").assertExists()
            rule.waitForText("A")
            // The list is the node that defines a vertical scroll range.
            val list = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            // Extra Film 045 lies near the end of the first 50 titles, and scrolling there must
            // trigger the request for the second page.
            list.performScrollToNode(hasText("Extra Film 045"))
            asked("library_id=1&sort_by=title&skip=50&limit=50")
            // The scroll is retried until it succeeds, since Extra Film 095 exists only once the
            // next page has arrived.
            rule.waitUntil(10_000) { runCatching { list.performScrollToNode(hasText("Extra Film 095")) }.isSuccess }
            asked("library_id=1&sort_by=title&skip=100&limit=50")
            rule.waitUntil(10_000) { runCatching { list.performScrollToNode(hasText("Jaws")) }.isSuccess }
            rule.waitForText("Jaws")
            // Once the end is reached no fourth page may be asked for.
            assertTrue(stub.server.requests.none { it.contains("skip=150") })

            rule.onNodeWithText("Top rated").performClick()
            // A new sort starts over at skip=0 with sort_by=rating_desc.
            asked("library_id=1&sort_by=rating_desc&skip=0&limit=50")
        }
    }

    @Test
    fun lettersGroupTitlesIntoRowsOfSix() {
        // A title starting with a digit goes under "#"; a leading space is ignored and a lowercase
        // letter is shown in upper case, so " amelie" is under "A".
        assertEquals("#", mediaTitleLetter("2001: A Space Odyssey"))
        assertEquals("A", mediaTitleLetter(" amelie"))
        val items = listOf("beta", "Alpha", "9 Songs", "Bravo", "b1", "b2", "b3", "b4", "b5")
            .mapIndexed { i, t -> MediaItem(id = i.toLong(), title = t) }
        // Worked example: the nine titles give headers "#", "A", "B" in that order; under B the
        // titles keep their input order, the first six fill one row and b5 starts a second.
        val rows = libraryRows(items)
        assertEquals(listOf("#", "A", "B"), rows.filterIsInstance<LibraryListEntry.Header>().map { it.letter })
        val b = rows.filterIsInstance<LibraryListEntry.PosterRow>().filter { it.letter == "B" }
        assertEquals(listOf(listOf("beta", "Bravo", "b1", "b2", "b3", "b4"), listOf("b5")), b.map { row -> row.items.map { it.title } })
    }

    @Test
    fun withoutALibraryIdTheScreenCloses() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LibraryActivity::class.java)
        // Without library_id the activity is already finishing once setup() has run.
        assertTrue(Robolectric.buildActivity(LibraryActivity::class.java, intent).setup().get().isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryEmptyAndFailureTest {
    /**
     * configure makes every request fail from the start, and edit removes library 3's media so
     * that, once the failure is lifted, the library loads empty.
     */
    private val stub = StubRule(configure = { it.failWith = 500 }, edit = { data ->
        data.getAsJsonArray("media").removeAll { it.asJsonObject["library_id"].asInt == 3 }
    })
    private val rule = createEmptyComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun aFailedLoadCanBeRetriedAndAnEmptyLibrarySaysSo() {
        ActivityScenario.launch<LibraryActivity>(libraryIntent(3, "Documentaries")).use {
            rule.waitForText("Couldn't load Documentaries: the server answered 500.")
            stub.server.failWith = null
            rule.onNodeWithText("Retry").performClick()
            rule.waitForText("Documentaries is empty.")
        }
    }
}
