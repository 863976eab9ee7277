/*
 * Launcher run as a test rather than a check: it starts the stub server, saves its URL and, for
 * any screen but LoginActivity, fresh tokens in the app's prefs and ApiClient, then launches the
 * named activity with the parsed extras. It runs the main looper in 50 ms steps for the given
 * time, then draws the window into a PNG and prints every text found in views and compose
 * semantics.
 */
package com.galtato.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galtato.app.network.ApiClient
import com.galtato.stub.StubServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the stub server and one Activity (-Dscreen=Name, extras as
 * -Dextras=key=value;key:int=value), lets it load for -Dseconds (default 5), then prints the texts on
 * screen and writes target/<Name>.png. Every screen but LoginActivity starts signed in to the stub.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @Test
    fun start() {
        // The name is looked up as a class in com.galtato.app below, so an unknown name fails at
        // Class.forName.
        val screen = System.getProperty("screen", "MainActivity")
        val server = StubServer().start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The same prefs file and keys that StubRule uses; the editor stays open until the commit
        // below, so every key is written at once.
        val prefs = context.getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).edit().putString("master_url", server.url)
        if (screen != "LoginActivity") {
            val (access, refresh) = server.issueTokens()
            prefs.putString("instance_url", server.url + "/").putString("access_token", access).putString("refresh_token", refresh)
            // ApiClient gets the token and URL directly as well as through the prefs.
            ApiClient.updateToken(access)
            ApiClient.setInstanceUrl(server.url)
        }
        prefs.commit()
        println("Stub server: ${server.url}")
        val intent = Intent(context, Class.forName("com.galtato.app.$screen"))
        // Entries are split on ';' and those without '=' are dropped;
        // "library_id:int=3;library_name=Movies" gives the Int 3 and the String "Movies", and a
        // value keeps any '=' after the first.
        System.getProperty("extras", "").split(';').filter { '=' in it }
            .forEach {
                val key = it.substringBefore('=')
                if (key.endsWith(":int")) intent.putExtra(key.removeSuffix(":int"), it.substringAfter('=').toInt())
                else intent.putExtra(key, it.substringAfter('='))
            }
        val scenario = ActivityScenario.launch<Activity>(intent)
        // The seconds property counts whole seconds, 5 by default.
        val until = System.currentTimeMillis() + 1000L * System.getProperty("seconds", "5").toLong()
        while (System.currentTimeMillis() < until) {
            // idleFor moves the looper's clock on 50 ms and runs what became due; the real sleep
            // gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/$screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Texts on $screen ==")
            // distinct() drops repeats, such as one text shown in several places on the screen.
            texts(root).distinct().forEach { println(it) }
            println("Screenshot: ${file.absolutePath}")
        }
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        // A compose host is read from its unmerged semantics tree instead of from its child views.
        view is ViewRootForTest -> nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        // Only shown TextViews with text that is not blank are listed.
        view is TextView && view.isShown && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { nodeTexts(it) }
}
