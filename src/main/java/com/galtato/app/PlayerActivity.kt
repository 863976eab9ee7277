/*
 * Plays server streams full screen with ExoPlayer and turns D-pad up and down into flipping to
 * another item. onCreate builds the player with the saved access token as request headers and
 * starts the first id from the intent. play turns an id into a stream URL and records it in
 * shownIds. flip either steps through the intent's station keys, resolving each to an item id
 * through the repository, or asks shuffleNext for an item not yet in shownIds. The player lives
 * from onCreate until onDestroy releases it, pausing and resuming with the activity.
 */
package com.galtato.app

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.galtato.app.network.ApiClient
import kotlinx.coroutines.launch

/**
 * Plays the items it is given from the instance's streams, with the stored token. D-pad up/down
 * flips: to the neighbouring station when opened from the TV guide (EXTRA_STATION_KEY/KEYS),
 * otherwise, as channel surfing, to another random item with the same filters that it has not shown
 * yet. It records no watch progress.
 */
@OptIn(UnstableApi::class)
class PlayerActivity : SafeDpadActivity() {

    /**
     * Intent extra keys; only the first of EXTRA_ITEM_IDS is played at start, and EXTRA_START_MS
     * defaults to 0.
     */
    companion object {
        const val EXTRA_ITEM_IDS = "item_ids"
        const val EXTRA_ITEM_TYPE = "item_type"
        const val EXTRA_START_MS = "start_ms"
        const val EXTRA_SURF_MEDIA_TYPE = "surf_media_type"
        const val EXTRA_SURF_LIBRARY_IDS = "surf_library_ids"
        const val EXTRA_STATION_KEY = "station_key"
        const val EXTRA_STATION_KEYS = "station_keys"
    }

    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * Holds every id played here, station ones included, in order; it is sent comma-joined so
     * surfing skips them, and it is never cleared.
     */
    private val shownIds = mutableListOf<String>()
    /**
     * The current station; it moves only when the next station resolves to an id, so a failed flip
     * retries from the same place.
     */
    private var stationKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ids = intent.getStringArrayListExtra(EXTRA_ITEM_IDS).orEmpty()
        // Without ids there is nothing to play, so the activity closes before any player is built.
        if (ids.isEmpty()) {
            finish()
            return
        }
        stationKey = intent.getStringExtra(EXTRA_STATION_KEY)

        val token = getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).getString("access_token", null)
        // The token goes out twice on every stream request, as a Bearer Authorization header and
        // as X-GaltaTo-Token; with no token, requests carry neither.
        val headers = if (token != null) mapOf("Authorization" to "Bearer $token", "X-GaltaTo-Token" to token) else emptyMap()
        val exoPlayer = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)))
            .build()
        player = exoPlayer
        playerView = PlayerView(this).apply {
            // No on-screen controller is drawn over the video.
            useController = false
            setBackgroundColor(Color.BLACK)
            player = exoPlayer
        }
        setContentView(playerView)
        play(ids.first(), intent.getStringExtra(EXTRA_ITEM_TYPE), intent.getLongExtra(EXTRA_START_MS, 0L))
    }

    /** Episodes play from the episode stream, everything else from the media stream. */
    private fun play(id: String, type: String?, startMs: Long) {
        shownIds += id
        // For example, id 42 of type episode becomes baseUrl/api/media/episodes/42/stream; a null
        // or any other type gives baseUrl/api/media/42/stream.
        val url = if (type == "episode") "${ApiClient.baseUrl}/api/media/episodes/$id/stream" else "${ApiClient.baseUrl}/api/media/$id/stream"
        player?.apply {
            // Replaces whatever was playing and seeks to startMs; nothing happens once onDestroy
            // has cleared player.
            setMediaItem(MediaItem.fromUri(url), startMs)
            prepare()
            playWhenReady = true
        }
    }

    /**
     * Up and down are consumed even when the flip ends up doing nothing; all other keys go to the
     * base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_UP -> { flip(-1); true }
        KeyEvent.KEYCODE_DPAD_DOWN -> { flip(1); true }
        else -> super.onKeyDown(keyCode, event)
    }

    private fun flip(step: Int) {
        val keys = intent.getStringArrayListExtra(EXTRA_STATION_KEYS).orEmpty()
        val key = stationKey
        lifecycleScope.launch {
            if (key != null && keys.isNotEmpty()) {
                // Stations wrap around: down from the last one is the first.
                val next = keys[(keys.indexOf(key) + step).mod(keys.size)]
                val id = runCatching { GaltaToApp.repository.resolveStation(next) }.getOrNull()
                // A failed or blank lookup leaves the current station playing, with no message.
                if (id.isNullOrBlank()) return@launch
                stationKey = next
                // Station items play from the start through the media stream, since no type is
                // passed.
                play(id, null, 0L)
            } else {
                val item = runCatching {
                    ApiClient.apiService.shuffleNext(
                        intent.getStringExtra(EXTRA_SURF_MEDIA_TYPE),
                        intent.getStringExtra(EXTRA_SURF_LIBRARY_IDS),
                        shownIds.joinToString(","),
                    ).body()
                }.getOrNull()
                // A failed call, an exception and an empty body all end here, so the viewer sees a
                // message instead of nothing.
                if (item == null) {
                    Toast.makeText(this@PlayerActivity, "Nothing else to flip to", Toast.LENGTH_SHORT).show()
                } else {
                    play(item.id, item.type, midStreamStartMs(item))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing ends playback for good, and nulling the field makes any later play or
        // lifecycle call skip the player through its safe calls.
        player?.release()
        player = null
    }
}
