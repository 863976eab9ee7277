/*
 * Draws a 1 dp gold ring that fades from transparent to gold and back around its sweep.
 */
package com.galtato.app

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * The radius is half the smaller side, so a 48x64 area gets a 24 px ring.
 */
private val goldRingDrawer: DrawScope.() -> Unit = {
    val strokeW = 1.dp.toPx()
    drawCircle(
        brush = Brush.sweepGradient(
            colors = listOf(Gold.copy(alpha = 0f), Gold, Gold.copy(alpha = 0f))
        ),
        radius = size.minDimension / 2,
        style = Stroke(width = strokeW)
    )
}
