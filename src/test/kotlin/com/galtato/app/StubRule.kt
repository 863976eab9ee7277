package com.galtato.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.ApiClient
import com.galtato.stub.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.rules.ExternalResource

/**
 * Starts the stub server on 127.0.0.1 and points the app at it: the master URL always, and when
 * [signedIn], a saved instance and valid tokens. [edit] may change the stub's data first, [configure] the server.
 */
class StubRule(
    private val signedIn: Boolean = true,
    private val configure: (StubServer) -> Unit = {},
    private val edit: (JsonObject) -> Unit = {},
) : ExternalResource() {
    lateinit var server: StubServer
    val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)

    override fun before() {
        val data = JsonParser.parseString(File("stubs/server/stub-data.json").readText()).asJsonObject.also(edit)
        val file = File.createTempFile("stub-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        server = StubServer(file).start().also(configure)
        val editor = prefs.edit().putString("master_url", server.url)
        if (signedIn) {
            val (access, refresh) = server.issueTokens()
            editor.putString("instance_url", server.url + "/").putString("access_token", access).putString("refresh_token", refresh)
            ApiClient.updateToken(access)
            ApiClient.setInstanceUrl(server.url)
        }
        editor.commit()
    }

    override fun after() = server.stop()
}

/** Waits (up to 10 s) until [text] is on screen, running the main looper too (where lifecycle coroutines resume). */
fun androidx.compose.ui.test.junit4.ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
