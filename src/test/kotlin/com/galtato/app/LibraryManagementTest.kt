/*
 * Checks LibraryManagementActivity against the stub: each library's type, path, item count and
 * size, a scan that posts to the server and then refreshes its row, and the messages for a failed
 * scan and a failed load. formatSize is tested on its own with byte counts from bytes to
 * terabytes.
 */
package com.galtato.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryManagementTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<LibraryManagementActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun librariesWithCountsAndSizesAndAScanReportsAndRefreshes() {
        rule.waitForText("Documentaries")
        rule.onNodeWithText("movies · /media/movies").assertExists()
        // Count and size are shown together, with a plural "items" and sizes to one decimal.
        rule.onNodeWithText("10 items · 36.9 GB").assertExists()
        // never scanned: neither count nor size
        assertTrue(rule.onAllNodesWithText("1 item", substring = true).fetchSemanticsNodes().isEmpty())
        // Index 2 is the third Scan button, the one of Documentaries, whose id is 3 in the request
        // checked below.
        rule.onAllNodesWithText("Scan")[2].performClick()
        rule.waitForText("Scan of Documentaries: completed, 1 item, 3.1 GB")
        rule.waitForText("1 item · 3.1 GB")
        assertTrue(stub.server.requests.contains("POST /api/libraries/3/scan"))
    }

    @Test
    fun aFailedScanSaysSo() {
        rule.waitForText("Documentaries")
        // The failure is switched on only after the list has loaded, so only the scan request gets
        // the 500.
        stub.server.failWith = 500
        rule.onAllNodesWithText("Scan")[0].performClick()
        rule.waitForText("Scan of Movies failed: the server answered 500.")
    }

    @Test
    fun sizesUseTheLargestFittingUnit() {
        // Worked example: 1_572_864 / 1024 / 1024 = 1.5, so "1.5 MB"; below 1024 bytes the count
        // is shown whole, as "512 B".
        assertEquals("512 B", formatSize(512))
        assertEquals("1.0 KB", formatSize(1024))
        assertEquals("1.5 MB", formatSize(1_572_864))
        assertEquals("2.0 TB", formatSize(2L * 1024 * 1024 * 1024 * 1024))
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryManagementFailureTest {
    private val stub = StubRule(configure = { it.failWith = 500 })
    private val rule = createAndroidComposeRule<LibraryManagementActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun aFailedLoadSaysSo() {
        rule.waitForText("Couldn't load libraries: the server answered 500.")
    }
}
