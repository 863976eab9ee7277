/*
 * Immutable state of one particle: position, radius, speed, angle and alpha.
 */
package com.galtato.app

private data class Particle(
    val x: Float, val y: Float, val radius: Float,
    val speed: Float, val angle: Float, val alpha: Float
)
