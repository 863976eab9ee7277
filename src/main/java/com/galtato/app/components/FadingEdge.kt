/*
 * Overlays a gradient strip on the end edge of any composable content, so the content seems to
 * fade out toward that side.
 */
package com.galtato.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Wraps content in a Box and draws a right-edge fade over it, from transparent
 * to [fadeColor] at 80% alpha, [fadeWidth] wide.
 */
@Composable
fun FadingEdgeRow(
    modifier: Modifier = Modifier,
    fadeWidth: Dp = 48.dp,
    fadeColor: Color = Color.Black,
    content: @Composable () -> Unit
) {
    // The caller's modifier sizes this Box, and that size sets the strip's height through
    // fillMaxHeight.
    Box(modifier = modifier) {
        // Box draws its children in order, so the content must come first for the strip to paint
        // over it.
        content()
        // The gradient spans only the strip's own width: with the default 48.dp it runs from
        // transparent at the strip's left edge to fadeColor at alpha 0.8 at its right edge.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(fadeWidth)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(Color.Transparent, fadeColor.copy(alpha = 0.8f))
                    )
                )
        )
    }
}
