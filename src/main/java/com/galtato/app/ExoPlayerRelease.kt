/*
 * Ties an ExoPlayer's lifetime to a Compose DisposableEffect, freeing the player when it leaves
 * composition.
 */
package com.galtato.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Releases the ExoPlayer on dispose. */
private class ExoPlayerRelease(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() { exoPlayer.release() }
}
