/*
 * Holds the app's color palette as shared Compose Color constants, each a fully opaque ARGB value
 * read directly by UI code.
 */
package com.galtato.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Galtato Hearth palette.
 */
object HearthColors {
    val Ink = Color(0xFF0A0A0B)
    val Surface = Color(0xFF141416)
    val Surface2 = Color(0xFF1A1A1D)
    val Line = Color(0xFF2E2E33)

    val Text = Color(0xFFF4F4F5)
    val Muted = Color(0xFFA8A8AE)
    val Kicker = Color(0xFFC4C4CA)

    /**
     * Focus has the same value as Text but is a separate constant, so changing one leaves the
     * other unchanged.
     */
    val Focus = Color(0xFFF4F4F5)
    val Ember = Color(0xFFFF6A3D)
    val Live = Color(0xFFE50914)
}
