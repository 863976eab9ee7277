/*
 * Tests the link-code sign-in on LoginActivity with the stub signed out: a six-character code is
 * shown, and once the stub approves it the tokens are saved and ServerDiscoveryActivity opens;
 * when codes expire a new one replaces the old without saving any token. ServerDiscoveryTest,
 * signed in, chooses the stub's instance and logs out.
 */
package com.galtato.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val stub = StubRule(signedIn = false)
    private val rule = createAndroidComposeRule<LoginActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    /**
     * Matches any node whose text is exactly six uppercase letters or digits.
     */
    private val codeOnScreen = SemanticsMatcher("a link code") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.matches(Regex("[A-Z0-9]{6}")) } == true
    }

    /**
     * Gives the first text of the first matching node, or null while no code is shown.
     */
    private fun shownCode(): String? = rule.onAllNodes(codeOnScreen).fetchSemanticsNodes()
        .firstOrNull()?.config?.get(SemanticsProperties.Text)?.first()?.text

    @Test
    fun approvedCodeStoresTokensAndOpensTheInstanceChooser() {
        rule.waitUntil(10_000) { shownCode() != null }
        // The code is approved on the stub; the activity must then start the next screen by
        // itself.
        stub.server.approve(shownCode()!!)
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        assertEquals(ServerDiscoveryActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
        assert(stub.prefs.getString("access_token", null) != null)
        assert(stub.prefs.getString("refresh_token", null) != null)
    }

    @Test
    fun expiredCodeIsReplacedByANewOne() {
        rule.waitUntil(10_000) { shownCode() != null }
        val first = shownCode()
        stub.server.expireLinkCodes()
        // Waits for a non-null code that differs from the first, so the screen must have fetched a
        // new one.
        rule.waitUntil(10_000) { shownCode().let { it != null && it != first } }
        assertNotEquals(first, shownCode())
        assertNull(stub.prefs.getString("access_token", null))
    }
}

@RunWith(RobolectricTestRunner::class)
class ServerDiscoveryTest {
    private val stub = StubRule()
    private val rule = createAndroidComposeRule<ServerDiscoveryActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    @Test
    fun choosingAnInstanceStoresItAndOpensHome() {
        // instance_url is removed so the wait below is satisfied only by the value saved when
        // choosing.
        stub.prefs.edit().remove("instance_url").commit()
        rule.waitForText("Home Server")
        rule.onNodeWithText("Home Server").performClick()
        rule.waitUntil(10_000) { stub.prefs.getString("instance_url", null) != null }
        // The saved instance is the stub's URL with a trailing slash.
        assertEquals(stub.server.url + "/", stub.prefs.getString("instance_url", null))
        assertEquals(MainActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutForgetsTheTokensAndReturnsToSignIn() {
        rule.waitForText("Home Server")
        // The tokens are checked right after the click with no waiting, so logout must clear them
        // at once.
        rule.onNodeWithText("Log out").performClick()
        assertNull(stub.prefs.getString("access_token", null))
        assertNull(stub.prefs.getString("refresh_token", null))
        assertEquals(LoginActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
    }
}
