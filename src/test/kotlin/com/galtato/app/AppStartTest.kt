/*
 * Checks application start-up against the stub server. A saved instance URL must become
 * ApiClient's base URL at once and then give way to the local URL named in the server's health
 * answer. A stored access token must be sent even when no instance is saved.
 * ServerUrlResolver.selectServer must pick the local URL only when it answers. waitFor polls for
 * work finished on other threads.
 */
package com.galtato.app

import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.ApiClient
import com.galtato.app.utils.ServerUrlResolver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val stub = StubRule(signedIn = false)

    @Test
    fun savedInstanceIsAppliedThenSwitchedToTheLocalUrlThatHealthAdvertises() {
        // The stored URL ends in a slash, while ApiClient.baseUrl is expected without one.
        stub.prefs.edit().putString("instance_url", stub.server.url + "/").commit()
        ApplicationProvider.getApplicationContext<GaltaToApplication>().onCreate()
        assertEquals(stub.server.url, ApiClient.baseUrl)

        // localhost with the stub's own port, so this "local" URL reaches the same stub server.
        val local = "http://localhost:" + stub.server.url.substringAfterLast(':')
        waitFor { stub.prefs.getString("instance_url", null) == "$local/" && ApiClient.baseUrl == local }
        assertEquals("$local/", stub.prefs.getString(ServerUrlResolver.KEY_LOCAL, null))
        assertEquals(local, ApiClient.baseUrl)
    }

    @Test
    fun aStartWithNoSavedInstanceStillSendsTheStoredToken() = runBlocking {
        // Pointing the client at the stub before onCreate lets the request below reach it even
        // though no instance URL is saved.
        ApiClient.setInstanceUrl(stub.server.url) // the client as it stood before this start
        stub.prefs.edit().putString("access_token", stub.server.issueTokens().first).commit()
        ApplicationProvider.getApplicationContext<GaltaToApplication>().onCreate()
        assertTrue(ApiClient.apiService.getLibraries().isSuccessful)
    }

    @Test
    fun selectServerPrefersTheLocalUrlOnlyWhenItAnswers() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<GaltaToApplication>()
        val public = stub.server.url
        // Nothing is expected to answer on port 1 of loopback, so the public URL wins. Both
        // results come back with a trailing slash.
        assertEquals("$public/", ServerUrlResolver.selectServer(context, public, "http://127.0.0.1:1"))
        val local = "http://localhost:" + public.substringAfterLast(':')
        assertEquals("$local/", ServerUrlResolver.selectServer(context, public, local))
        assertEquals("$public/", stub.prefs.getString(ServerUrlResolver.KEY_PUBLIC, null))
    }
}

/** Waits up to 10 s (real time) for [condition], for work done on other threads. */
fun waitFor(condition: () -> Boolean) {
    // Uses wall-clock time because the awaited work runs on other threads. Idling the main looper
    // between checks lets callbacks posted there run.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in 10 s" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
