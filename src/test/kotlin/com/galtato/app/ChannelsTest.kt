/*
 * Drives the channels screen and the player against the stub server. ChannelsTest picks type and
 * library chips and presses Start. It then checks the shuffle request's query and the
 * PlayerActivity intent that follows, and that a failing request shows a toast and starts nothing.
 * PlayerTest builds PlayerActivity straight from an intent and reads the Media3 player out of the
 * content view. It checks stream URLs, the start position, and that D-pad flips send the ids
 * already shown as exclude.
 */
package com.galtato.app

import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<ChannelsActivity>()
    /**
     * The stub rule is the outer one, so the server is ready before the compose rule launches the
     * activity and stays up for the activity's whole life.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    /**
     * Peeking does not consume the started intent, so it can be polled in waitUntil and read again
     * afterwards.
     */
    private fun started() = shadowOf(rule.activity).peekNextStartedActivity()

    @Test
    fun startOpensThePlayerOnARandomMovieOfTheChosenLibrary() {
        rule.waitForText("Documentaries")
        rule.onAllNodesWithText("Movies")[0].performClick() // the type chip comes first
        rule.onNodeWithText("Movies").performClick() // then the library chip
        rule.onNodeWithText("Start").performClick()
        rule.waitUntil(10_000) { started() != null }
        // With the Movies type and library 1 chosen, the query carries media_type=movie and
        // library_ids=1.
        assertTrue(stub.server.requests.contains("GET /api/media/shuffle/next?media_type=movie&library_ids=1"))
        val intent = started()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // Exactly one id is passed and it must fall in 1..10, the range this test accepts for the
        // randomly picked movie.
        assertTrue(intent.getStringArrayListExtra(PlayerActivity.EXTRA_ITEM_IDS)!!.single().toInt() in 1..10)
        assertEquals("1", intent.getStringExtra(PlayerActivity.EXTRA_SURF_LIBRARY_IDS))
        // Start showing again after the launch means the button was freed.
        rule.waitForText("Start")
    }

    @Test
    fun everythingSendsNoTypeAndChosenLibrariesAreCommaJoined() {
        rule.waitForText("Documentaries")
        rule.onNodeWithText("Documentaries").performClick()
        // Index 1 skips the first "TV Shows" node, which, as with Movies above, is the type chip.
        rule.onAllNodesWithText("TV Shows")[1].performClick()
        rule.onNodeWithText("Start").performClick()
        rule.waitUntil(10_000) { started() != null }
        // With no type chosen, media_type is left out. Libraries 2 and 3 are joined with a comma,
        // which is URL-encoded as %2C.
        assertTrue(stub.server.requests.contains("GET /api/media/shuffle/next?library_ids=2%2C3"))
    }

    @Test
    fun aFailedRequestSaysSoAndFreesTheButton() {
        rule.waitForText("Documentaries")
        // Set only after the screen has loaded, so just the Start request fails.
        stub.server.failWith = 500
        rule.onNodeWithText("Start").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The HTTP status of the failure appears in the toast text.
        assertEquals("Couldn't start channels: the server answered 500.", ShadowToast.getTextOfLatestToast())
        rule.waitForText("Start")
        assertEquals(null, started())
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule val stub = StubRule()
    /**
     * Every activity built here is kept so that release can tear it down after the test.
     */
    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<PlayerActivity>>()

    // the players are released, so that none keeps running into the next test
    @org.junit.After fun release() = launched.forEach { it.pause().stop().destroy() }

    private fun player(intent: Intent): Pair<PlayerActivity, androidx.media3.common.Player> {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().also { launched += it }.get()
        // Assumes the PlayerView is the first child of the content frame and already has a player
        // attached.
        return activity to (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayerView).player!!
    }

    private fun uri(p: androidx.media3.common.Player) = p.currentMediaItem!!.localConfiguration!!.uri.toString()
    private fun press(activity: PlayerActivity, key: Int) = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))

    @Test
    fun surfingPlaysMidStreamAndDownFlipsToItemsNotShownYet() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_ITEM_IDS, arrayListOf("3"))
            .putExtra(PlayerActivity.EXTRA_ITEM_TYPE, "movie")
            .putExtra(PlayerActivity.EXTRA_START_MS, 600_000L)
            .putExtra(PlayerActivity.EXTRA_SURF_MEDIA_TYPE, "movie")
            .putExtra(PlayerActivity.EXTRA_SURF_LIBRARY_IDS, "1")
        val (activity, player) = player(intent)
        assertEquals("${stub.server.url}/api/media/3/stream", uri(player))
        // EXTRA_START_MS of 600 000 ms, ten minutes in, must be the player's starting position.
        assertEquals(600_000L, player.currentPosition)

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor { uri(player) != "${stub.server.url}/api/media/3/stream" }
        val second = uri(player).substringAfter("/api/media/").substringBefore("/")
        // After the first flip, item 3, the one just shown, is excluded from the next pick.
        assertTrue(stub.server.requests.contains("GET /api/media/shuffle/next?media_type=movie&library_ids=1&exclude=3"))
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        waitFor { !uri(player).endsWith("/$second/stream") }
        // After the second flip, both ids shown so far are excluded, sent as 3%2C followed by the
        // second id.
        assertTrue(stub.server.requests.contains("GET /api/media/shuffle/next?media_type=movie&library_ids=1&exclude=3%2C$second"))
        assertNotEquals("3", uri(player).substringAfter("/api/media/").substringBefore("/"))
    }

    @Test
    fun anEpisodePlaysFromTheEpisodeStream() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_ITEM_IDS, arrayListOf("101"))
            .putExtra(PlayerActivity.EXTRA_ITEM_TYPE, "episode")
        // The episode type selects /api/media/episodes/<id>/stream instead of
        // /api/media/<id>/stream.
        assertEquals("${stub.server.url}/api/media/episodes/101/stream", uri(player(intent).second))
    }
}
