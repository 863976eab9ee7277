/*
 * Opens entries of MainActivity's menu once the home screen has loaded and checks, through
 * Robolectric's record of started intents, which activity each entry starts and, for a library,
 * the id and name it passes.
 */
package com.galtato.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    /**
     * nextStartedActivity takes the oldest recorded start off the queue, so each call sees the
     * start caused by the click just before it.
     */
    private fun opened() = shadowOf(rule.activity).nextStartedActivity

    @Test
    fun menuEntriesOpenTheirScreens() {
        rule.waitForText("Top Picks")
        // Waiting for the library's name as well ensures the menu has its library entries before
        // clicking one.
        rule.waitForText("Documentaries")
        rule.onNodeWithText("Documentaries").performClick()
        val library = opened()
        assertEquals(LibraryActivity::class.java.name, library.component!!.className)
        // Documentaries is library 3 in the stub data; -1 would show that the extra is missing.
        assertEquals(3, library.getIntExtra(LibraryActivity.EXTRA_LIBRARY_ID, -1))
        assertEquals("Documentaries", library.getStringExtra(LibraryActivity.EXTRA_LIBRARY_NAME))
        rule.onNodeWithText("Channels").performClick()
        assertEquals(ChannelsActivity::class.java.name, opened().component!!.className)
        rule.onNodeWithText("Discover").performClick()
        assertEquals(DiscoverActivity::class.java.name, opened().component!!.className)
    }
}
