// Stand-in for androidx.tv:tv-material (no registry here serves it): the clickable Surface and the
// ClickableSurfaceDefaults / Border members that the app calls, built on Compose foundation and material3.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Imitates tv-material3's clickable Surface with a Box that tracks focus, and focus alone picks
 * its colours, border and scale. Unlike the library, it has no pressed, disabled or glow states
 * and no enabled or long-click parameters, and the colors defaults are fixed white and black
 * rather than theme colours.
 */
class Border(val border: BorderStroke, val shape: Shape = RectangleShape) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

class ClickableSurfaceShape internal constructor(val shape: Shape)
class ClickableSurfaceScale internal constructor(val focusedScale: Float)
class ClickableSurfaceBorder internal constructor(val border: Border, val focusedBorder: Border)
class ClickableSurfaceColors internal constructor(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
)

object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = ClickableSurfaceShape(shape)

    fun colors(
        containerColor: Color = Color.White.copy(alpha = 0.1f),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = Color.White,
        focusedContentColor: Color = Color.Black,
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = border) = ClickableSurfaceBorder(border, focusedBorder)
}

/** A focusable, clickable box (OK / Enter clicks) whose colours, border and scale follow its focus. */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    content: @Composable BoxScope.() -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val edge = if (focused) border.focusedBorder else border.border
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .scale(if (focused) scale.focusedScale else 1f)
            .border(edge.border, edge.shape)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor, shape.shape)
            .clip(shape.shape)
            .clickable(onClick = onClick),
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
            content()
        }
    }
}
