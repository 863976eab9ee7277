/*
 * Checks the discover screen's trending list. It covers paging, with Previous and Next disabled at
 * the ends, and the year and rating line. Switching to TV must restart at page 1, and focusing a
 * title must show its overview. DiscoverFailureTest starts with every stub request failing with
 * 503 and expects the error text. It then clears the failure and expects Retry to load the list.
 */
package com.galtato.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<DiscoverActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun trendingTitlesPagedWithTheFocusedOverviewAndTheTypeSwitchStartsAtPageOne() {
        rule.waitForText("Dune: Part Two")
        // Matched as a substring because the year and rating sit inside a longer line.
        rule.onNodeWithText("2024  ★ 8.2", substring = true).assertExists()
        rule.onNodeWithText("Page 1 of 3").assertExists()
        // Previous is disabled on page 1, and Next is disabled on page 3 of 3.
        rule.onNodeWithText("◀ Previous").assertIsNotEnabled()
        rule.onNodeWithText("Next ▶").performClick()
        rule.waitForText("Page 2 of 3")
        rule.waitForText("Deadpool & Wolverine")
        rule.onNodeWithText("Next ▶").performClick()
        rule.waitForText("Page 3 of 3")
        rule.onNodeWithText("Next ▶").assertIsNotEnabled()
        rule.onNodeWithText("◀ Previous").assertIsEnabled()

        rule.onNodeWithText("TV").performClick()
        rule.waitForText("House of the Dragon")
        rule.onNodeWithText("Page 1 of 2").assertExists()
        // The TV request must ask for page 1 even though the movie list was left on page 3.
        // Parameters between media_type and page are not pinned.
        assertTrue(stub.server.requests.any { it.startsWith("GET /api/metadata/trending?media_type=tv&") && it.endsWith("page=1") })
        // Focus is requested on the node holding the title, which should bring up that title's
        // overview.
        rule.onNodeWithText("Shogun").onParent().performSemanticsAction(SemanticsActions.RequestFocus)
        rule.waitForText("A navigator is shipwrecked in Japan.")
    }
}

@RunWith(RobolectricTestRunner::class)
class DiscoverFailureTest {
    /**
     * configure runs before the activity launches, so the very first load already fails.
     */
    private val stub = StubRule(configure = { it.failWith = 503 })
    private val rule = createAndroidComposeRule<DiscoverActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun aFailedLoadSaysSoAndRetries() {
        rule.waitForText("Couldn't load trending titles: the server answered 503.")
        stub.server.failWith = null
        rule.onNodeWithText("Retry").performClick()
        rule.waitForText("Dune: Part Two")
    }
}
