/*
 * Draws gold particles that circle a composable's border while it is focused. createParticles
 * builds a random set once, and FocusParticleOverlay moves each particle along the edge using one
 * shared linear time value. Each frame, a particle's progress plus time times speed wraps modulo
 * 1, and perimeterPoint turns that into a border position. FocusGlowWrapper pads its content and
 * stacks the overlay on top.
 */
package com.galtato.app.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

private val GoldPrimary = Color(0xFFE5A00D)

private val GoldLight = Color(0xFFFFD54F)

private val GoldWhite = Color(0xFFFFF8E1)

private data class Particle(
    val progress: Float,
    val speed: Float,
    val size: Float,
    val phase: Float,
    val color: Color
)

/**
 * Each particle starts at a random point on the loop and laps at 0.03 to 0.09 per time unit. Its
 * base size is 1.5 to 4, scaled by density when drawn, and its twinkle phase falls in [0, 2π).
 */
private fun createParticles(count: Int): List<Particle> {
    return List(count) {
        Particle(
            progress = Random.nextFloat(),
            speed = 0.03f + Random.nextFloat() * 0.06f,
            size = 1.5f + Random.nextFloat() * 2.5f,
            phase = Random.nextFloat() * 2f * PI.toFloat(),
            color = listOf(GoldPrimary, GoldLight, GoldWhite).random()
        )
    }
}

// Maps progress in [0, 1) to a point travelling clockwise along the rectangle's edge
private fun perimeterPoint(progress: Float, width: Float, height: Float): Offset {
    // For a 100 by 50 area the perimeter is 300, so progress 0.5 gives dist 150, the end of the
    // right-edge branch: Offset(100, 50).
    val perimeter = 2f * (width + height)
    val dist = progress * perimeter
    return when {
        dist <= width -> Offset(dist, 0f)
        dist <= width + height -> Offset(width, dist - width)
        dist <= 2f * width + height -> Offset(width - (dist - width - height), height)
        else -> Offset(0f, height - (dist - 2f * width - height))
    }
}

@Composable
fun FocusParticleOverlay(
    isFocused: Boolean,
    particleCount: Int = 12,
    modifier: Modifier = Modifier
) {
    // Leaving composition drops the remembered particles and transition, so each refocus starts a
    // new random set.
    if (!isFocused) return

    // remember has no key, so a changed particleCount keeps the old list.
    val particles = remember { createParticles(particleCount) }
    val infiniteTransition = rememberInfiniteTransition(label = "particles")
    // One time unit passes per second, since 1000 units take 1,000,000 ms, then time restarts at
    // 0.
    val time by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1_000_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "particleTime"
    )

    val alpha by animateFloatAsState(
        targetValue = if (isFocused) 1f else 0f,
        animationSpec = tween(300),
        label = "particleAlpha"
    )

    Canvas(modifier = modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height

        for (particle in particles) {
            // Progress 0.9 with time 5 and speed 0.04 gives 1.1, which wraps to 0.1.
            val currentProgress = (particle.progress + time * particle.speed) % 1f

            val point = perimeterPoint(currentProgress, w, h)

            // Twinkle spans 0 to 1 with a period of about 2.1 seconds, so particle alpha peaks at
            // 0.9.
            val twinkle = 0.5f + 0.5f * sin(time * 3f + particle.phase)
            val particleAlpha = alpha * twinkle * 0.9f

            // Outer glow
            drawCircle(
                color = particle.color.copy(alpha = particleAlpha * 0.3f),
                radius = particle.size * density * 2.5f,
                center = point
            )
            // Inner bright core
            drawCircle(
                color = particle.color.copy(alpha = particleAlpha),
                radius = particle.size * density,
                center = point
            )
            // Center white hot
            drawCircle(
                color = GoldWhite.copy(alpha = particleAlpha * 0.8f),
                radius = particle.size * density * 0.4f,
                center = point
            )
        }
    }
}

@Composable
fun FocusGlowWrapper(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier.padding(6.dp)) {
        content()
        // The overlay is placed after content, so the particles draw above it.
        FocusParticleOverlay(isFocused = isFocused)
    }
}
