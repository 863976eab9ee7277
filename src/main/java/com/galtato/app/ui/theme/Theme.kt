/*
 * Wraps every screen in a Material 3 dark theme built from the HearthColors palette, inside a
 * surface that fills the whole screen and is painted in the scheme's background colour.
 */
package com.galtato.app.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Maps the Hearth palette onto Material roles: Ink is both the background and the text colour on
 * primary, and errors reuse the Live colour.
 */
private val HearthColorScheme = darkColorScheme(
    primary = HearthColors.Ember,
    onPrimary = HearthColors.Ink,
    background = HearthColors.Ink,
    onBackground = HearthColors.Text,
    surface = HearthColors.Surface,
    onSurface = HearthColors.Text,
    surfaceVariant = HearthColors.Surface2,
    onSurfaceVariant = HearthColors.Muted,
    outline = HearthColors.Line,
    error = HearthColors.Live,
)

/** The app's dark theme: the Hearth palette, on a full-screen background with light text. */
@Composable
fun GaltaToTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = HearthColorScheme) {
        // MaterialTheme.colorScheme is read inside the MaterialTheme block, so it resolves to
        // HearthColorScheme and the background is Ink.
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            content()
        }
    }
}
