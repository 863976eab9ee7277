/*
 * Composable that fills its area with a backdrop image that advances through a list of URLs on a
 * timer and crossfades between them, with two dark gradients drawn on top. A coroutine keyed to
 * the list and the pause flag advances a remembered index. A non-null override replaces the shown
 * image without stopping that timer.
 */
package com.galtato.app.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.delay

/**
 * Rotates through backdrop URLs with a slow crossfade.
 */
@Composable
fun BackgroundArtRotation(
    backdropUrls: List<String>,
    intervalMs: Long = 15_000,
    paused: Boolean = false,
    /** When non-null, forces display to this URL. Rotation timer keeps ticking in background. */
    overrideUrl: String? = null,
    modifier: Modifier = Modifier
) {
    // Returning before any state or effect is created keeps the modulo below from ever dividing by
    // zero.
    if (backdropUrls.isEmpty()) return

    // The index survives recomposition but is not reset when the list changes. If the list shrinks
    // from 5 to 3 while the index is 4, getOrNull returns null and nothing is drawn until the next
    // tick gives (4+1)%3 = 2.
    var currentIndex by remember { mutableStateOf(0) }

    // A change to the list or to paused cancels the loop and starts it again; intervalMs is not a
    // key, so a new interval only applies after such a restart.
    LaunchedEffect(backdropUrls, paused) {
        if (paused) return@LaunchedEffect
        while (true) {
            delay(intervalMs)
            // With 3 URLs the index goes 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % backdropUrls.size
        }
    }

    val displayUrl = overrideUrl ?: backdropUrls.getOrNull(currentIndex) ?: return

    // Children draw in declaration order: the image first, then the vertical shade, then the
    // left-edge shade over both.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Background art with very slow crossfade
        Crossfade(
            targetState = displayUrl,
            animationSpec = tween(1500),
            label = "BackgroundArt"
        ) { url ->
            TmdbImage(
                path = url,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }

        // Top-to-bottom darkening overlay
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF111111).copy(alpha = 0.40f),
                            Color(0xFF111111).copy(alpha = 0.70f),
                            Color(0xFF111111)
                        )
                    )
                )
        )

        // Left side gradient
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF111111).copy(alpha = 0.80f),
                            Color(0xFF111111).copy(alpha = 0.30f),
                            Color.Transparent
                        ),
                        startX = 0f,
                        endX = 600f
                    )
                )
        )
    }
}
