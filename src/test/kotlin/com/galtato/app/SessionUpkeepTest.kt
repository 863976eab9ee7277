/*
 * Calls ApiClient's service directly to check token upkeep. An expired access token is refreshed
 * once and the request repeated with the new token; a rejected refresh clears both tokens and
 * opens LoginActivity with session_expired, but a second rejection soon after opens nothing.
 */
package com.galtato.app

import com.galtato.app.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionUpkeepTest {
    @get:Rule val stub = StubRule()

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheRequestRetried() {
        val before = stub.prefs.getString("access_token", null)
        stub.server.expireAccessTokens()
        // getLibraries is a suspend function, so it is run blocking on the test thread.
        val response = runBlocking { ApiClient.apiService.getLibraries() }
        assertEquals(200, response.code())
        assertNotEquals(before, stub.prefs.getString("access_token", null))
        // Exactly one refresh request, so the retried request must not trigger a second refresh.
        assertEquals(1, stub.server.requests.count { it.startsWith("POST /auth/refresh") })
    }

    @Test
    fun aRejectedRefreshClearsTheSessionAndOpensSignInOnceIn30Seconds() {
        stub.server.expireAccessTokens()
        stub.server.revokeRefreshTokens()
        assertEquals(401, runBlocking { ApiClient.apiService.getLibraries() }.code())
        assertNull(stub.prefs.getString("access_token", null))
        assertNull(stub.prefs.getString("refresh_token", null))
        // The sign-in screen is started from outside any activity, so the intent is recorded on
        // the application's shadow.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val login = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("session_expired", false))

        // A refresh token is put back so the second call reaches the refresh again and is
        // rejected; being within 30 s of the first, it must start no activity.
        stub.prefs.edit().putString("refresh_token", "rt-revoked").commit()
        assertEquals(401, runBlocking { ApiClient.apiService.getLibraries() }.code())
        assertNull(app.nextStartedActivity)
    }
}
