/*
 * Drives MainActivity under Robolectric against the stub server from StubRule and checks what the
 * home screen renders in four setups: default data, a trailer key on every title, every request
 * failing with 500, and empty lists. In each class StubRule sits outside the compose rule, so the
 * server, saved URL and tokens exist before the activity launches and outlive it until teardown.
 * Two tests call isNewerVersion and fetchTrailerUrl directly instead of going through the screen.
 */
package com.galtato.app

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule(stub).around(rule) runs StubRule's before() first and its after() last, so the
     * activity is created only once the stub is up and is finished before the server stops.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun loadingSpinnerThenHeroAndRowsFromTheServer() {
        // Asserted before any waiting, so the spinner text must be there at launch, before the
        // stub's answer has been shown.
        rule.onNodeWithText("Loading…").assertExists()
        rule.waitForText("Top Picks")
        rule.onNodeWithText("Continue Watching").assertExists()
        rule.onNodeWithText("Recently Added").assertExists()
        // genres with at least 3 items become rows
        rule.onNodeWithText("Sci-Fi").assertExists()
        // The absence of "Documentary" depends on that genre having fewer than three items in the
        // stub data.
        assertTrue(rule.onAllNodesWithText("Documentary").fetchSemanticsNodes().isEmpty())
        // watchlist entries join continue watching
        assertTrue(rule.onAllNodesWithText("Breaking Point").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun updateBannerShowsTheNewerVersionUntilDismissed() {
        // The banner needs the stub to report version 1.2.0 and isNewerVersion to rank it above
        // the app's own version.
        rule.waitForText("Version 1.2.0 is available")
        rule.onNodeWithText("Dismiss").performClick()
        assertTrue(rule.onAllNodesWithText("Version 1.2.0 is available").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun onlyANewerVersionCountsAsAnUpdate() {
        // The four cases show that parts are compared as numbers, one dot-separated part at a
        // time: 10 beats 9, 2 beats 1 before 1.1.9's later parts count, and "1.1.0" against "1.1"
        // is not newer.
        assertTrue(isNewerVersion("1.10", "1.9"))
        assertTrue(isNewerVersion("1.2", "1.1.9"))
        assertFalse(isNewerVersion("1.1.0", "1.1"))
        assertFalse(isNewerVersion("1.0.9", "1.1.0"))
    }

    @Test
    fun trailerUrlIsTheFirstYouTubeTrailerAndNoneWithout() = kotlinx.coroutines.runBlocking {
        // The stub's trailer for id 329865 becomes an embed URL with autoplay=1; id 78 as a movie
        // and id 999 as tv give null.
        assertEquals("https://www.youtube.com/embed/tFMo3UJ4B4g?autoplay=1", fetchTrailerUrl(329865, "movie"))
        assertNull(fetchTrailerUrl(78, "movie"))
        assertNull(fetchTrailerUrl(999, "tv"))
    }
}

@RunWith(RobolectricTestRunner::class)
class HeroTrailerTest {
    // every title gets a trailer of its own, so whichever item the hero shows has one
    private val stub = StubRule(edit = { data ->
        data.getAsJsonArray("media").forEach { it.asJsonObject.addProperty("trailer_key", "key" + it.asJsonObject["id"]) }
    })
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun okOnTheHeroPlaysTheActiveItemsTrailerAndTheMenuStopsIt() {
        // stop() comes first so that the wait below can only be satisfied by a trailer started by
        // the key press.
        val trailer = HeroTrailerState.getInstance(rule.activity)
        trailer.stop()
        rule.waitForText("Top Picks")
        // DirectionCenter on the root acts as the OK key on whatever holds focus, here the hero.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
        rule.waitUntil(10_000) { trailer.url != null && trailer.item != null }
        // The stub edit gave each title the key "key" plus its id, so this URL proves the trailer
        // playing is the one of trailer.item, whichever item the hero showed.
        assertEquals("https://www.youtube.com/embed/key${trailer.item!!.id}?autoplay=1", trailer.url)
        // Pressing left, toward the menu, must clear the url within 5 s.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionLeft) }
        rule.waitUntil(5_000) { trailer.url == null }
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeScreenErrorTest {
    /**
     * configure runs after the server has started, so every request from the first one on answers
     * 500.
     */
    private val stub = StubRule(configure = { it.failWith = 500 })
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun serverErrorShowsRetryAndBackToLogin() {
        rule.waitForText("Could not load home screen: the server answered 500.")
        rule.onNodeWithText("Back to Login").performClick()
        // nextStartedActivity takes the recorded intent off Robolectric's queue; Back to Login
        // must have started LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
        // Lifting the failure on the same server lets the Retry request succeed, so the rows can
        // only appear if Retry fetches again.
        stub.server.failWith = null
        rule.onNodeWithText("Retry").performClick()
        rule.waitForText("Top Picks")
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeScreenEmptyTest {
    private val stub = StubRule(edit = { data ->
        listOf("media", "libraries", "continue_watching", "watchlist").forEach { data.add(it, JsonArray()) }
    })
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun nothingOnTheServerSaysSo() {
        rule.waitForText("No content found")
    }
}
