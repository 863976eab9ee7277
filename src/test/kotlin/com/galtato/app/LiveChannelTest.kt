/*
 * Runs LivePlayerActivity without compose and reads its state from the view tree: the PlayerView's
 * player and the TextViews on screen. A channel's stream is resolved through the stub's redirect
 * endpoint with the saved access token, while a stream_url extra is played directly as MPEG-TS.
 * Other tests cover an unknown channel, leaving while the redirect is still unanswered, and giving
 * up after five retries. Each launched controller is kept in launched so that release() can pause,
 * stop and destroy it after the test.
 */
package com.galtato.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.MimeTypes
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import com.galtato.app.network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveChannelTest {
    /**
     * StubRule is the only rule, since this test reads views directly and has no compose rule.
     */
    @get:Rule val stub = StubRule()
    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<LivePlayerActivity>>()

    // the players are released, so that none keeps running into the next test
    @org.junit.After fun release() = launched.forEach { it.pause().stop().destroy() }

    /**
     * setup() takes the activity through create, start and resume; the controller is recorded for
     * release().
     */
    private fun launch(vararg extras: Pair<String, String>): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LivePlayerActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup().also { launched += it }.get()
    }

    /**
     * Lists the view and all of its descendants, depth first with each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * single() fails the test unless exactly one PlayerView exists; its player is null until the
     * activity sets one.
     */
    private fun player(a: Activity) = views(a.window.decorView).filterIsInstance<PlayerView>().single().player
    private fun shownTexts(a: Activity) = views(a.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Runs the main looper (its clock too) until [condition], for up to 60 s of its time. */
    private fun runUntil(condition: () -> Boolean) {
        // 600 rounds of 100 ms make the 60 s of looper time; the 10 ms real sleep gives background
        // threads, such as network calls, time to answer.
        repeat(600) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        // A last check lets a condition met in the final round pass, otherwise the test fails with
        // "condition not met".
        check(condition()) { "condition not met" }
    }

    @Test
    fun aChannelPlaysTheStreamItsRedirectPointsTo() {
        val activity = launch("channel_id" to "news1", "channel_name" to "World News")
        runUntil { player(activity)?.currentMediaItem != null }
        val item = player(activity)!!.currentMediaItem!!.localConfiguration!!
        // The stub's redirect points at its own /streams/news1.m3u8, and the item must carry the
        // HLS mime type.
        assertEquals("${stub.server.url}/streams/news1.m3u8", item.uri.toString())
        assertEquals(MimeTypes.APPLICATION_M3U8, item.mimeType)
        // The token StubRule saved must go along as the token query parameter of the stream
        // request.
        val token = stub.prefs.getString("access_token", null)
        assertTrue(stub.server.requests.contains("GET /api/iptv/channels/news1/stream?redirect=true&token=$token"))
    }

    @Test
    fun anUnknownChannelSaysItCouldNotLoad() {
        val activity = launch("channel_id" to "nope", "channel_name" to "Nothing")
        runUntil { "Could not load channel. Press Back to exit." in shownTexts(activity) }
    }

    @Test
    fun aGivenStreamUrlIsPlayedDirectlyAsMpegTs() {
        val activity = launch("channel_id" to "movies1", "channel_name" to "Classic Movies", "stream_url" to "${stub.server.url}/streams/live.ts")
        // No waiting is needed: a given stream_url sets the item during setup with no request,
        // which the check on /api/iptv/ below confirms.
        val item = player(activity)!!.currentMediaItem!!.localConfiguration!!
        assertEquals("${stub.server.url}/streams/live.ts", item.uri.toString())
        assertEquals(MimeTypes.VIDEO_MP2T, item.mimeType)
        assertTrue(stub.server.requests.none { it.contains("/api/iptv/") })
    }

    @Test
    fun backWhileTheStreamUrlIsResolvingLeavesNoPlayer() {
        // an instance that takes the request and answers only once the screen is gone
        java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { slow ->
            slow.soTimeout = 10_000
            // Pointing ApiClient at this socket's port sends the activity's stream lookup there
            // instead of to the stub.
            ApiClient.setInstanceUrl("http://127.0.0.1:${slow.localPort}")
            val intent = Intent(ApplicationProvider.getApplicationContext(), LivePlayerActivity::class.java).putExtra("channel_id", "news1")
            val controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()
            // accept() returns once the activity's request has arrived; the activity is destroyed
            // before the 302 is written, so the answer comes after the screen is gone.
            slow.accept().use { request ->
                controller.pause().stop().destroy()
                request.getOutputStream().write("HTTP/1.1 302 Found\r\nLocation: ${stub.server.url}/streams/news1.m3u8\r\nContent-Length: 0\r\n\r\n".toByteArray())
                // 20 rounds of 100 ms of looper time let any late callback run before checking
                // that no player was made.
                repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(25) }
            }
            assertNull(player(controller.get()))
        }
    }

    @Test
    fun aDyingStreamIsRetriedFiveTimesThenGivenUp() {
        // the stub's stream is no real video, so every attempt fails to play
        val activity = launch("channel_id" to "news1", "channel_name" to "World News")
        // Each retry message must appear in turn, from 1/5 to 5/5.
        for (n in 1..5) runUntil { "Stream interrupted. Reconnecting… ($n/5)" in shownTexts(activity) }
        runUntil { "Stream unavailable. Press Back to exit." in shownTexts(activity) }
        // Six stream requests: the first attempt plus one for each of the five retries.
        assertEquals(6, stub.server.requests.count { it.startsWith("GET /api/iptv/channels/news1/stream") })
    }
}
