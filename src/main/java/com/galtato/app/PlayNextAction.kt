package com.galtato.app

import android.util.Log

private class PlayNextAction(
    private val isAutoPlay: Boolean,
    private val playerActivity: PlayerActivity
) : () -> Unit {
    /**
     * Manual Play Now outside a chain starts fresh. Otherwise each advance counts toward the
     * chain, including a manual press made inside it.
     */
    override fun invoke() {
        // If user manually clicks "Play Now" (!isAutoPlay) and they
        // aren't currently in a continuous auto-play chain, reset the
        // auto-play counter.
        if (!isAutoPlay && !playerActivity.isInAutoPlaySequence) {
            playerActivity.consecutiveAutoPlays = 0
            playerActivity.isInAutoPlaySequence = false
            Log.d("PlayerActivity", "User pressed Play Now — resetting auto-play counter")
            playerActivity.playNextEpisode()
        } else if (playerActivity.isInAutoPlaySequence && playerActivity.consecutiveAutoPlays >= 3) {
            // Continuous auto-play active. Show "Still Watching?" check.
            Log.d("PlayerActivity", "Still watching check after ${playerActivity.consecutiveAutoPlays} auto-plays")

            // Release the transition lock before pausing the queue.
            playerActivity.isTransitioningToNext = false

            playerActivity.showStillWatchingOverlay()
        } else {
            playerActivity.isInAutoPlaySequence = true
            playerActivity.consecutiveAutoPlays++
            android.util.Log.d("PlayerActivity", "Auto-play #${playerActivity.consecutiveAutoPlays} (in sequence)")
            playerActivity.playNextEpisode()
        }
    }
}
