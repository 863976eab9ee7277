/*
 * Drives the station guide against the stub server. GuideTest asks the stub what library-1 airs
 * now, finds that title in the grid and focuses it to get the ON NOW hint. Pressing OK must launch
 * PlayerActivity with that item, the station key and the ordered station keys. It then builds the
 * player from that intent and expects D-pad down to tune library-2. Other cases check Earlier,
 * Later and Now window offsets, the time and label helpers, and the failure and empty-guide
 * messages.
 */
package com.galtato.app

import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.ApiClient
import com.galtato.app.network.ShuffleItem
import com.google.gson.JsonArray
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<GuideActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun stationsWithTheirProgrammesAndOkTunesTheAiringItemInThePlayer() {
        // Asked of the stub directly, so the test does not depend on which item happens to be
        // airing.
        val airing = runBlocking { ApiClient.apiService.getStationNow("library-1").body()!! }
        rule.waitForText("TV GUIDE")
        rule.waitForText(airing.title!!)
        rule.onNodeWithText("Documentaries").assertExists()
        // The title can appear in more than one node. Requiring a click action picks a grid cell.
        val cell = rule.onAllNodes(hasText(airing.title!!) and hasClickAction())[0]
        cell.performSemanticsAction(SemanticsActions.RequestFocus)
        rule.waitForText("ON NOW · press OK to watch", substring = true)
        rule.waitForText("${airing.year} · Movie", substring = true)
        cell.performClick()

        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val intent = shadowOf(rule.activity).nextStartedActivity
        // Ids travel as strings, and only the airing item is passed.
        assertEquals(arrayListOf(airing.id), intent.getStringArrayListExtra(PlayerActivity.EXTRA_ITEM_IDS))
        assertEquals("library-1", intent.getStringExtra(PlayerActivity.EXTRA_STATION_KEY))
        val keys = intent.getStringArrayListExtra(PlayerActivity.EXTRA_STATION_KEYS)!!
        // Every station key is passed in guide order, so the player can step from one station to
        // the next.
        assertEquals(listOf("library-1", "library-2", "library-3", "genre-of-the-day"), keys)

        // in the player, down tunes the next station
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val player = controller.get()
        val exo = (player.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayerView).player!!
        // Down should move to the next key in EXTRA_STATION_KEYS, library-2, whose airing item
        // must then be loaded.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        val next = runBlocking { ApiClient.apiService.getStationNow("library-2").body()!! }
        waitFor { exo.currentMediaItem!!.localConfiguration!!.uri.toString() == "${stub.server.url}/api/media/${next.id}/stream" }
        // The controller was built by hand, so it is torn down here to stop the player.
        controller.pause().stop().destroy()
    }

    @Test
    fun earlierAndLaterMoveTheWindowNinetyMinutesAndNowReturns() {
        rule.waitForText("TV GUIDE")
        rule.waitUntil(10_000) { stub.server.requests.any { it.startsWith("GET /api/guide?offset_seconds=0") } }
        rule.onNodeWithText("Later  ▶").performClick()
        // One Later from 0 gives 5400 s (90 minutes), with a 3.0-hour window.
        rule.waitUntil(10_000) { stub.server.requests.any { it.startsWith("GET /api/guide?offset_seconds=5400&window_hours=3.0") } }
        rule.onNodeWithText("◀  Earlier").performClick()
        // Two Earlier presses from 5400 give 5400 − 2 × 5400 = −5400.
        rule.onNodeWithText("◀  Earlier").performClick()
        rule.waitUntil(10_000) { stub.server.requests.any { it.startsWith("GET /api/guide?offset_seconds=-5400") } }
        rule.onNodeWithText("Now").performClick()
        // A count of 2 proves Now sent a fresh request at offset 0 instead of matching the first
        // one.
        rule.waitUntil(10_000) { stub.server.requests.count { it.startsWith("GET /api/guide?offset_seconds=0") } == 2 }
    }

    @Test
    fun guideTimesAndLabels() {
        val guide = rule.activity
        // 1 765 872 000 000 ms is 2025-12-16T08:00:00Z. The .250 s is dropped, and a time with no
        // zone is read as UTC.
        assertEquals(1_765_872_000_000L, guide.parseUtc("2025-12-16T08:00:00.250Z"))
        assertEquals(1_765_872_000_000L, guide.parseUtc("2025-12-16T08:00:00"))
        // Unparseable text gives 0 instead of throwing.
        assertEquals(0L, guide.parseUtc("soon"))
        val episode = ShuffleItem(id = "1", type = "episode", title = "Pilot", showTitle = "Show", seasonNumber = 2, episodeNumber = 5)
        // An episode's subtitle is S<season>E<episode> · title, while its title is the show's
        // name.
        assertEquals("S2E5 · Pilot", guide.subtitleOf(episode))
        assertEquals("Show", guide.titleOf(episode))
        assertEquals("1999 · Movie", guide.subtitleOf(ShuffleItem(id = "2", type = "movie", title = "M", year = 1999)))
        // Without a year only "Movie" is left, and without a title the title falls back to
        // "Untitled".
        assertEquals("Movie", guide.subtitleOf(ShuffleItem(id = "3", type = "movie")))
        assertEquals("Untitled", guide.titleOf(ShuffleItem(id = "3", type = "movie")))
    }
}

@RunWith(RobolectricTestRunner::class)
class GuideFailureTest {
    /**
     * Every request fails with 500 from the first load on.
     */
    private val stub = StubRule(configure = { it.failWith = 500 })
    private val rule = createAndroidComposeRule<GuideActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun aGuideThatFailsToLoadSaysSo() {
        rule.waitForText("Couldn't load the guide")
    }
}

@RunWith(RobolectricTestRunner::class)
class GuideEmptyTest {
    /**
     * Replaces the media, continue_watching and watchlist arrays with empty ones, so the guide has
     * nothing to build stations from.
     */
    private val stub = StubRule(edit = { data -> listOf("media", "continue_watching", "watchlist").forEach { data.add(it, JsonArray()) } })
    private val rule = createAndroidComposeRule<GuideActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun noStationsGetsItsNote() {
        rule.waitForText("No stations yet — add some shows or movies")
    }
}
