/*
 * Draws animated placeholder skeletons that stand in for the home, library, library grid and
 * detail layouts while they load. Every placeholder is built from ShimmerBox, which sizes a
 * rectangle, clips it and fills it with the moving gradient from shimmerBrush. ShimmerRow groups
 * such boxes under an optional title bar in a horizontal list. No animation state is shared: each
 * ShimmerBox calls shimmerBrush itself, so each box owns its own infinite transition. Gradient
 * offsets are measured in that box's own pixel space.
 */
package com.galtato.app.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ── Shimmer colors ──────────────────────────────────────────────────────────

private val ShimmerBase = Color(0xFF1A1A2E)
/**
 * ShimmerHighlight is only the middle stop of the gradient. ShimmerBase fills both ends and,
 * through the gradient's default clamp tiling, everything outside the moving band.
 */
private val ShimmerHighlight = Color(0xFF2A2A4A)

// ── Base shimmer brush ──────────────────────────────────────────────────────

@Composable
fun shimmerBrush(): Brush {
    // The transition is remembered, so it survives recomposition and keeps running as long as the
    // calling composable stays in the composition.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // translateAnim climbs linearly from 0 to 1500 in 1200 ms, about 1.25 px per ms. Restart mode
    // then jumps it back to 0 rather than reversing, so the highlight always travels left to
    // right.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1500f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmerTranslate",
    )
    // The gradient spans a 500 px horizontal band ending at translateAnim, with the highlight at
    // its centre. For example, at 750 the band runs from 250 to 750 px and peaks at 500. Both y
    // values are 0, so the bands are vertical stripes. Because translateAnim never exceeds 1500,
    // pixels further right than 1500 only ever show ShimmerBase.
    return Brush.linearGradient(
        colors = listOf(ShimmerBase, ShimmerHighlight, ShimmerBase),
        start = Offset(translateAnim - 500f, 0f),
        end = Offset(translateAnim, 0f),
    )
}

// ── Base shimmer box ────────────────────────────────────────────────────────

@Composable
fun ShimmerBox(
    width: androidx.compose.ui.unit.Dp,
    height: androidx.compose.ui.unit.Dp,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(8.dp),
) {
    // The caller's modifier is applied first, so its padding or fill sits outside the fixed size.
    // Clip comes before background, so the gradient is cut to the shape's rounded corners. Passing
    // Dp.Unspecified for width or height leaves that dimension unconstrained by this box, letting
    // a fillMaxWidth or fillMaxSize in the caller's modifier set it.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(shape)
            .background(shimmerBrush()),
    )
}

// ── Home screen shimmer ─────────────────────────────────────────────────────

@Composable
fun HomeScreenShimmer() {
    // Stacks a full-width 400 dp hero with square corners above one row of landscape cards and two
    // rows of poster cards, all 32 dp apart.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero banner placeholder
        ShimmerBox(
            width = androidx.compose.ui.unit.Dp.Unspecified,
            height = 400.dp,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
        )

        // Landscape card row
        ShimmerRow(
            title = true,
            cardWidth = 280.dp,
            cardHeight = 160.dp,
            count = 5,
        )

        // Poster card rows
        ShimmerRow(
            title = true,
            cardWidth = 120.dp,
            cardHeight = 180.dp,
            count = 8,
        )
        // Both poster rows are identical, each with 8 cards of 120 by 180 dp.
        ShimmerRow(
            title = true,
            cardWidth = 120.dp,
            cardHeight = 180.dp,
            count = 8,
        )
    }
}

// ── Library screen shimmer ──────────────────────────────────────────────────

@Composable
fun LibraryScreenShimmer() {
    // Same layout as HomeScreenShimmer without the landscape row: the hero, then two poster rows.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero placeholder
        ShimmerBox(
            width = androidx.compose.ui.unit.Dp.Unspecified,
            height = 400.dp,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
        )

        // Poster card rows
        ShimmerRow(
            title = true,
            cardWidth = 120.dp,
            cardHeight = 180.dp,
            count = 8,
        )
        ShimmerRow(
            title = true,
            cardWidth = 120.dp,
            cardHeight = 180.dp,
            count = 8,
        )
    }
}

// ── Library grid shimmer ────────────────────────────────────────────────────

@Composable
fun LibraryGridShimmer() {
    // The grid is a fixed 4 by 6 set of 24 poster boxes built from plain Row and Column, not lazy
    // lists, so every box is composed and runs its own animation. One row is 6 × 120 + 5 × 16 =
    // 800 dp wide, plus 48 dp of padding on each side.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 48.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Show 4 rows of 6 grid items
        repeat(4) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(6) {
                    ShimmerBox(width = 120.dp, height = 180.dp)
                }
            }
        }
    }
}

// ── Detail screen shimmer ───────────────────────────────────────────────────

@Composable
fun DetailScreenShimmer() {
    // Later children of a Box draw over earlier ones, so the full-size background shimmer must
    // come first for the detail skeleton to sit on top of it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Hero background shimmer
        ShimmerBox(
            width = androidx.compose.ui.unit.Dp.Unspecified,
            height = androidx.compose.ui.unit.Dp.Unspecified,
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(0.dp),
        )

        // The column is pinned to the bottom-left. Its 300 dp end padding and 80 dp bottom padding
        // keep the skeleton clear of the right side and the bottom edge.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 48.dp, top = 0.dp, end = 300.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Badge
            ShimmerBox(width = 80.dp, height = 32.dp, shape = RoundedCornerShape(4.dp))
            Spacer(modifier = Modifier.height(24.dp))

            // Title
            ShimmerBox(width = 300.dp, height = 36.dp, shape = RoundedCornerShape(4.dp))
            Spacer(modifier = Modifier.height(12.dp))

            // Meta chips
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                ShimmerBox(width = 60.dp, height = 20.dp, shape = RoundedCornerShape(4.dp))
                ShimmerBox(width = 50.dp, height = 20.dp, shape = RoundedCornerShape(4.dp))
                ShimmerBox(width = 80.dp, height = 20.dp, shape = RoundedCornerShape(4.dp))
            }
            Spacer(modifier = Modifier.height(16.dp))

            // Description lines
            ShimmerBox(width = 400.dp, height = 14.dp, shape = RoundedCornerShape(2.dp))
            Spacer(modifier = Modifier.height(6.dp))
            // The three description lines step down from 400 to 350 to 280 dp wide, giving the
            // block a ragged right edge like wrapped text.
            ShimmerBox(width = 350.dp, height = 14.dp, shape = RoundedCornerShape(2.dp))
            Spacer(modifier = Modifier.height(6.dp))
            ShimmerBox(width = 280.dp, height = 14.dp, shape = RoundedCornerShape(2.dp))
            Spacer(modifier = Modifier.height(24.dp))

            // Buttons row
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A corner radius of 22 dp, half the 44 dp height, turns each button box into a
                // pill.
                ShimmerBox(width = 120.dp, height = 44.dp, shape = RoundedCornerShape(22.dp))
                ShimmerBox(width = 100.dp, height = 44.dp, shape = RoundedCornerShape(22.dp))
            }
            Spacer(modifier = Modifier.height(32.dp))

            // Circular items with labels
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(5) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A 40 dp radius on an 80 dp square gives a full circle. The 60 dp label
                        // below it is centred by CenterHorizontally on the enclosing column.
                        ShimmerBox(width = 80.dp, height = 80.dp, shape = RoundedCornerShape(40.dp))
                        Spacer(modifier = Modifier.height(8.dp))
                        ShimmerBox(width = 60.dp, height = 12.dp, shape = RoundedCornerShape(2.dp))
                    }
                }
            }
        }
    }
}

// ── Reusable shimmer row ────────────────────────────────────────────────────

@Composable
private fun ShimmerRow(
    title: Boolean = false,
    cardWidth: androidx.compose.ui.unit.Dp,
    cardHeight: androidx.compose.ui.unit.Dp,
    count: Int,
) {
    // The 48 dp start padding on the column and the 48 dp end contentPadding on the LazyRow give
    // the row matching margins. The end padding still scrolls with the cards.
    Column(
        modifier = Modifier.padding(start = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // title defaults to false, but every caller here passes true.
        if (title) {
            // The padding modifier comes before ShimmerBox's own size, so the 16 dp bottom gap
            // lies outside the 24 dp shimmer and separates the title from the cards.
            ShimmerBox(width = 180.dp, height = 24.dp, modifier = Modifier.padding(bottom = 16.dp), shape = RoundedCornerShape(4.dp))
        }

        LazyRow(
            contentPadding = PaddingValues(end = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // count fixes the number of cards. The LazyRow composes only the cards in view, so
            // off-screen placeholders start their own shimmer only once scrolled in. With a count
            // of 0, only the title is drawn.
            items(count) {
                ShimmerBox(width = cardWidth, height = cardHeight)
            }
        }
    }
}
