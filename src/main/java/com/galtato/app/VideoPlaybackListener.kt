package com.galtato.app

import androidx.media3.common.Player

/** Calls onFinished when playback ends, or onError on a player error, at most once in total. */
private class VideoPlaybackListener(
    private val onFinished: () -> Unit,
    private val hasFinished: androidx.compose.runtime.MutableState<Boolean>,
    private val onError: () -> Unit
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // The flag is shared with onPlayerError, so a repeat end state or an end after an error
        // does nothing.
        if (playbackState == Player.STATE_ENDED && !hasFinished.value) {
            // Set before the callback, so a re-entrant event sees it set.
            hasFinished.value = true
            onFinished()
        }
    }
    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        // An error after playback ended is ignored.
        if (!hasFinished.value) {
            hasFinished.value = true
            onError()
        }
    }
}
