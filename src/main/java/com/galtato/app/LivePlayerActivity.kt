/*
 * Plays one live TV channel full screen with Media3 ExoPlayer, getting the stream address either
 * from the launching intent or by asking the backend for a redirect and reading its Location
 * header. onCreate builds the whole view tree in code: the player view, a top-left channel overlay
 * that follows the controller, and a centred error banner. It then passes a URL to
 * setupPlayerWithUrl, which builds a new player on each call. Player errors, an unexpected end of
 * stream and buffering that outlasts a watchdog all lead into handleStreamDropped, which schedules
 * retryStream a limited number of times.
 */
package com.galtato.app

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

import com.galtato.app.network.ApiClient
import com.galtato.app.utils.IdleTracker

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The opt-in covers the Media3 builders used below that are marked unstable, such as the load
 * control and HTTP data source factories.
 */
@OptIn(UnstableApi::class)
class LivePlayerActivity : AppCompatActivity() {

    /**
     * Replaced on every retry: retryStream releases it and sets it to null, and setupPlayerWithUrl
     * assigns a new instance only after attaching it to the view, so the field can be null while a
     * URL is being fetched.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var channelInfoOverlay: LinearLayout? = null
    /**
     * Created in onCreate after the first player setup call, so anything that runs before then
     * finds both handler and runnable null and does nothing.
     */
    private var ambientModeHandler: Handler? = null
    private var ambientModeRunnable: Runnable? = null
    /**
     * Set by enableAmbientMode. Nothing in this class clears it, so once set the controller stays
     * off until the activity is recreated.
     */
    private var inAmbientMode = false

    /**
     * An empty id means no intent extra was given; retryStream uses this to choose between
     * re-asking the backend and replaying streamUrl.
     */
    private var channelId = ""
    private var channelName = ""
    private var logoUrl: String? = null
    private var streamUrl: String? = null

    /**
     * Pending reconnect attempts are posted here and removed together, so at most one retry is
     * ever queued.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Counts drops since the player last reported isPlaying true. It is compared against
     * maxRetries in handleStreamDropped.
     */
    private var retryCount = 0
    private val maxRetries = 5

    private var errorOverlay: TextView? = null
    /**
     * Holds only the stall check, which lets scheduleStallWatchdog and cancelStallWatchdog clear
     * it with removeCallbacksAndMessages(null) without touching other timers.
     */
    private val stallHandler = Handler(Looper.getMainLooper())
    private val stallTimeoutMs = 20_000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on while playing
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hide system bars
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
        )

        // Missing extras fall back to an empty id and a placeholder name; logoUrl is read but not
        // used anywhere below.
        channelId = intent.getStringExtra("channel_id") ?: ""
        channelName = intent.getStringExtra("channel_name") ?: "Unknown Channel"
        logoUrl = intent.getStringExtra("logo_url")
        streamUrl = intent.getStringExtra("stream_url")

        // Fullscreen container
        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }

        // ExoPlayer view with its own controller
        val pv = PlayerView(this).apply {
            // The controller hides itself 5 seconds after it appears; its visibility changes also
            // drive the channel overlay through the listener registered below.
            useController = true
            controllerShowTimeoutMs = 5000
            controllerHideOnTouch = true
        }
        playerView = pv
        container.addView(pv)

        // Channel info overlay
        val overlay = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            visibility = android.view.View.GONE
        }
        // Views added later to the FrameLayout draw on top of earlier ones, so this overlay sits
        // above the video and the error banner sits above both.
        channelInfoOverlay = overlay

        // Channel name
        val nameView = TextView(this).apply {
            text = channelName
            setTextColor(Color.WHITE)
            textSize = 22f
            typeface = Typeface.DEFAULT_BOLD
            setShadowLayer(4f, 2f, 2f, Color.BLACK)
        }
        overlay.addView(nameView)

        // LIVE badge
        val liveBadge = TextView(this).apply {
            text = "● LIVE"
            setTextColor(Color.parseColor("#E50914"))
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setShadowLayer(4f, 2f, 2f, Color.BLACK)
        }
        overlay.addView(liveBadge)

        val overlayParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
        }
        container.addView(overlay, overlayParams)

        // Error overlay — shown when stream fails
        val errOverlay = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 18f
            gravity = Gravity.CENTER
            // Alpha 160 out of 255 dims the video behind the message without hiding it.
            setBackgroundColor(Color.argb(160, 0, 0, 0))
            setPadding(48, 48, 48, 48)
            setShadowLayer(4f, 2f, 2f, Color.BLACK)
            visibility = android.view.View.GONE
        }
        errorOverlay = errOverlay
        val errParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        container.addView(errOverlay, errParams)

        // Observe controller visibility to mirror the channel info overlay
        playerView?.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                syncChannelInfoOverlay(visibility)
            }
        )

        // The post runs after the view is attached, so hideController takes effect even if the
        // controller appeared automatically when the player was attached.
        setContentView(container)
        playerView?.post {
            playerView?.hideController()
            syncChannelInfoOverlay(android.view.View.GONE)
        }

        // Use the already-resolved URL if available,
        // otherwise fetch it ourselves (handles the 302 redirect).
        val preResolved = streamUrl
        // Intent URLs count as external, so the player sends no auth headers with them and forces
        // a MIME type from the URL.
        if (!preResolved.isNullOrEmpty()) {
            setupPlayerWithUrl(preResolved, isExternalStream = true)
        } else {
            fetchStreamUrl()
        }

        // Ambient mode: hides the controller after 2 minutes of idle playback
        ambientModeHandler = Handler(Looper.getMainLooper())
        // Checks isPlaying again when it fires, so a timer that was never cancelled still does
        // nothing while playback is paused or buffering.
        ambientModeRunnable = Runnable {
            if (player?.isPlaying == true) {
                enableAmbientMode()
            }
        }
        startAmbientIdleTimer()
    }

    private fun fetchStreamUrl() {
        // The blocking OkHttp call runs on the IO dispatcher, and every UI change switches back to
        // Main. lifecycleScope cancels the coroutine if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val prefs = getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)
                val token = prefs.getString("access_token", null)

                // Use a separate OkHttp instance that does NOT follow redirects
                // so we can capture the CDN URL ourselves.
                val authClient = OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build()

                // Use the backend's stream endpoint (redirect=true),
                // which answers with a redirect to the CDN URL.
                val streamRequestUrl = buildString {
                    // With redirect=true the backend answers with a 3xx. Because the client does
                    // not follow it, the response code and Location header stay readable here.
                    append("${ApiClient.baseUrl}/api/iptv/channels/$channelId/stream?redirect=true")
                    // The token, when present, is sent URL-encoded in the query and also in two
                    // headers; with no stored token the request carries no credentials at all.
                    if (token != null) {
                        append("&token=${URLEncoder.encode(token, "UTF-8")}")
                    }
                }

                val request = Request.Builder()
                    .url(streamRequestUrl)
                    .apply {
                        if (token != null) {
                            addHeader("Authorization", "Bearer $token")
                            addHeader("X-GaltaTo-Token", token)
                        }
                    }
                    .build()

                // execute blocks until headers arrive or the 15-second connect or read timeout
                // throws, which falls through to the catch below.
                val response = authClient.newCall(request).execute()
                // A 200 or any other non-redirect reply, or a redirect without a Location header,
                // leaves cdnUrl empty and takes the error branch.
                val cdnUrl = if (response.isRedirect) {
                    response.header("Location") ?: ""
                } else {
                    ""
                }
                // The body is never read; closing releases the connection back to the client.
                response.close()

                if (cdnUrl.isEmpty()) {
                    Log.e("LivePlayer", "No redirect from backend stream endpoint")
                    withContext(Dispatchers.Main) {
                        showErrorOverlay("Could not load channel. Press Back to exit.")
                    }
                    return@launch
                }

                Log.d("LivePlayer", "Backend redirect -> $cdnUrl")
                Log.i("LivePlayer", "Starting stream from CDN URL: $cdnUrl")

                withContext(Dispatchers.Main) {
                    // CDN URLs are played as external streams (no auth headers).
                    setupPlayerWithUrl(cdnUrl, isExternalStream = true)
                }
            } catch (e: Exception) {
                // Network failures, timeouts and malformed URLs all end here with a different
                // message from the no-redirect case, and no retry is scheduled from this path.
                Log.e("LivePlayer", "Failed to resolve stream URL", e)
                withContext(Dispatchers.Main) {
                    showErrorOverlay("Could not connect to stream. Press Back to exit.")
                }
            }
        }
    }

    /**
     * Builds a new player for each call; callers release any previous one first (retryStream does
     * so before fetching again).
     */
    private fun setupPlayerWithUrl(url: String, isExternalStream: Boolean = false) {
        if (url.isEmpty()) return

        // Filled only for non-external streams; these become default request properties, so every
        // segment and playlist request carries them.
        val extraHeaders = mutableMapOf<String, String>()
        
        // If not an external stream, use backend auth
        if (!isExternalStream) {
            val prefs = getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)
            val token = prefs.getString("access_token", null)
            if (token != null) {
                extraHeaders["Authorization"] = "Bearer $token"
                extraHeaders["X-GaltaTo-Token"] = token
            }
        }

        // Larger buffer for IPTV: 30 seconds min, 60 seconds max, 5 second playback start
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                30000,   // min buffer
                60000,   // max buffer  
                5000,    // buffer for playback
                10000    // buffer for rebuffering
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // Both timeouts here are 30 seconds, twice those of the OkHttp client used to resolve the
        // URL. Cross-protocol redirects let the CDN move a request between http and https.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("GaltaTo/1.0")
            .setDefaultRequestProperties(extraHeaders)
            .setConnectTimeoutMs(30000)  // 30 second connection timeout
            .setReadTimeoutMs(30000)     // 30 second read timeout
            .setAllowCrossProtocolRedirects(true)

        // The wrapper sends http and https URIs through the factory above and lets local schemes
        // such as file or content resolve without it.
        val dataSourceFactory = DefaultDataSource.Factory(
            this,
            httpDataSourceFactory
        )

        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

        val exoPlayer = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        // Attaching before prepare lets the view show buffering and the controller as soon as
        // loading starts.
        playerView?.player = exoPlayer

        // Prefer English audio and keep text tracks enabled.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
            .buildUpon()
            .setPreferredAudioLanguage("en")
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .build()

        // Build media item with appropriate mime type
        val mediaItemBuilder = MediaItem.Builder().setUri(Uri.parse(url))
        
        // Force HLS or MPEG-TS detection for external streams
        if (isExternalStream) {
            if (url.contains(".m3u8", ignoreCase = true)) {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
            } else {
                mediaItemBuilder.setMimeType(MimeTypes.VIDEO_MP2T)
            }
        }
        
        val mediaItem = mediaItemBuilder.build()

        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true

        // The listener is attached to this player instance only, so a released player from an
        // earlier retry stops delivering events.
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Log.e("LivePlayer", "Playback error: ${error.message}")
                // Errors wait 3 seconds before reconnecting, longer than the 1.5 seconds used for
                // an ended stream.
                handleStreamDropped("error", 3000)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Recovered — either the first play or a mid-stream rebuffer.
                        cancelStallWatchdog()
                    }
                    // Every entry into buffering restarts the 20-second watchdog, so only one
                    // uninterrupted buffering period that long counts as a stall.
                    Player.STATE_BUFFERING -> {
                        // Arm a watchdog so a silently-stalled connection
                        // still gets reconnected.
                        scheduleStallWatchdog()
                    }
                    Player.STATE_ENDED -> {
                        // An ended live stream means the source dropped the connection. Reconnect.
                        Log.w("LivePlayer", "Live stream ended unexpectedly; reconnecting")
                        handleStreamDropped("ended", 1500)
                    }
                }
            }

            // Playing resets the retry budget, so five failures in a row are needed to give up;
            // pauses or buffering stop the ambient timer so it measures only continuous playback.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    retryCount = 0  // Reset retry count on successful play
                    cancelStallWatchdog()
                    startAmbientIdleTimer()
                } else {
                    cancelAmbientIdleTimer()
                }
            }
        })

        player = exoPlayer
    }

    /** Shared reconnect path for every way a live stream can die: a bounded
     *  number of retries, each after the given delay. */
    private fun handleStreamDropped(reason: String, delayMs: Long) {
        // Clearing both handlers first means an error followed at once by an ended state leaves
        // one pending retry, though each call still increments retryCount.
        cancelStallWatchdog()
        retryHandler.removeCallbacksAndMessages(null)
        // Example with maxRetries 5: the fifth drop moves retryCount from 4 to 5 and shows
        // "(5/5)"; the next drop finds 5 not below 5 and shows the final message with no retry.
        if (retryCount < maxRetries) {
            retryCount++
            Log.w("LivePlayer", "Stream dropped ($reason); retry $retryCount/$maxRetries")
            showErrorOverlay("Stream interrupted. Reconnecting… ($retryCount/$maxRetries)")
            // The banner stays visible during the delay and is hidden just before the new attempt
            // starts.
            retryHandler.postDelayed({ hideErrorOverlay(); retryStream() }, delayMs)
        } else {
            showErrorOverlay("Stream unavailable. Press Back to exit.")
        }
    }

    private fun scheduleStallWatchdog() {
        stallHandler.removeCallbacksAndMessages(null)
        stallHandler.postDelayed({
            // Checked again when it fires, because a READY state or playback may not have
            // cancelled it in time.
            if (player?.playbackState == Player.STATE_BUFFERING) {
                Log.w("LivePlayer", "Buffering exceeded ${stallTimeoutMs}ms; treating as stalled stream")
                handleStreamDropped("stall", 500)
            }
        }, stallTimeoutMs)
    }

    private fun cancelStallWatchdog() {
        stallHandler.removeCallbacksAndMessages(null)
    }

    private fun retryStream() {
        // Releasing first frees the decoder and network resources before the next player is built;
        // fetchStreamUrl then asks the backend for a new redirect target.
        player?.release()
        player = null
        // Re-fetch a fresh stream URL instead of replaying the same CDN URL.
        if (channelId.isNotEmpty()) {
            fetchStreamUrl()
        } else {
            // Without a channel id there is nothing to ask the backend for, so the original intent
            // URL is replayed.
            val url = streamUrl
            if (!url.isNullOrEmpty()) setupPlayerWithUrl(url, isExternalStream = true)
        }
    }

    private fun showErrorOverlay(message: String) {
        errorOverlay?.text = message
        errorOverlay?.visibility = android.view.View.VISIBLE
    }

    private fun hideErrorOverlay() {
        errorOverlay?.visibility = android.view.View.GONE
    }

    /**
     * Each restart resets the full IdleTracker.SCREENSAVER_AFTER_MS delay, so the timer counts
     * from the most recent start of playback.
     */
    private fun startAmbientIdleTimer() {
        ambientModeRunnable?.let { ambientModeHandler?.removeCallbacks(it) }
        // Any earlier pending run is removed first, so only one timer is ever queued.
        ambientModeRunnable?.let { ambientModeHandler?.postDelayed(it, IdleTracker.SCREENSAVER_AFTER_MS) }
    }

    private fun cancelAmbientIdleTimer() {
        ambientModeRunnable?.let { ambientModeHandler?.removeCallbacks(it) }
    }

    /**
     * The overlay appears only when the controller is visible and ambient mode is off; every other
     * case hides it.
     */
    private fun syncChannelInfoOverlay(controllerVisibility: Int) {
        val shouldShowOverlay = !inAmbientMode &&
            controllerVisibility == android.view.View.VISIBLE
        channelInfoOverlay?.visibility = if (shouldShowOverlay) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
    }

    private fun enableAmbientMode() {
        if (inAmbientMode) return
        inAmbientMode = true
        // Turning useController off hides the controller and stops it appearing on touch or key
        // input.
        playerView?.useController = false
        syncChannelInfoOverlay(android.view.View.GONE)
    }

    /**
     * Resumes playback paused in onPause and hides the controller and overlay so the video is
     * shown without chrome.
     */
    override fun onResume() {
        super.onResume()
        player?.play()
        playerView?.hideController()
        syncChannelInfoOverlay(android.view.View.GONE)

        // Applies the same immersive flags as onCreate again so the system bars stay hidden after
        // the activity comes back to the foreground.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
        )
    }

    /**
     * Only pauses; the player and its buffer are kept so onResume can continue without a new
     * fetch.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * Clears every pending handler callback so no retry, stall check or ambient switch runs after
     * the player is released and the views are gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
        ambientModeRunnable?.let { ambientModeHandler?.removeCallbacks(it) }
        retryHandler.removeCallbacksAndMessages(null)
        stallHandler.removeCallbacksAndMessages(null)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
