/*
 * Checks the channel EPG screen. It expects the title line, the programmes and a single NOW
 * PLAYING mark, and a 48-hour guide request. An unknown channel or an unreachable server must show
 * error text. parseTime must convert offsets, read zone-less times as UTC, and give null for
 * anything else.
 */
package com.galtato.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgTest {
    private val stub = StubRule()
    private val rule = createEmptyComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun theChannelsProgrammesWithTheOneAiringNowMarked() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), EpgActivity::class.java)
            .putExtra("channel_id", "news1").putExtra("channel_name", "World News").putExtra("tvg_id", "news1.tv")
        // use closes the scenario so that the activity does not outlive the test.
        ActivityScenario.launch<EpgActivity>(intent).use {
            rule.waitForText("Morning Report")
            rule.waitForText("EPG Timeline - World News")
            // Exactly one programme may carry the airing mark.
            assertEquals(1, rule.onAllNodesWithText("NOW PLAYING").fetchSemanticsNodes().size)
            rule.waitForText("to ", substring = true)
            assert(stub.server.requests.any { it.startsWith("GET /api/iptv/channels/news1/epg?hours=48") })
        }
    }

    @Test
    fun aFailedStatusOrRequestShowsTheErrorInsteadOfTheSpinner() {
        fun epg(channelId: String) = ActivityScenario.launch<EpgActivity>(
            Intent(ApplicationProvider.getApplicationContext(), EpgActivity::class.java).putExtra("channel_id", channelId))
        // The stub answers 404 for an unknown channel id. Both the status text and the generic EPG
        // error must appear.
        epg("nope").use { rule.waitForText("Server error: 404"); rule.waitForText("Error loading EPG") }
        // Nothing is expected to answer on port 1 of loopback, so the request fails with a
        // connection error rather than an HTTP status.
        ApiClient.setInstanceUrl("http://127.0.0.1:1")
        epg("news1").use { rule.waitForText("Error loading EPG") }
    }

    @Test
    fun timesParseAsInstantsOrUtcWallTimeAndAnythingElseIsNone() {
        assertEquals("08:30", parseTime("2026-12-16T08:30:00Z")!!.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")))
        // 08:30 at +01:00 is 07:30 UTC, so the offset is applied before formatting.
        assertEquals("07:30", parseTime("2026-12-16T08:30:00+01:00")!!.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")))
        assertEquals("08:30", parseTime("2026-12-16T08:30:00")!!.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")))
        // Text that is not a date-time gives null instead of throwing.
        assertNull(parseTime("tonight"))
    }
}
