/*
 * Draws one slide of a TV carousel of featured media items: a dimmed backdrop with a dark
 * left-to-right gradient, then the title, year, rating, a three-line overview and a button that
 * opens details. The class holds shared state from its caller. Its invoke operator reads the
 * slide's item from featuredItems by index and checks trailerPlaying against
 * carouselState.activeItemIndex to decide whether the backdrop layers appear. When the button
 * gains focus, it launches a scroll of listState on scope, so the surrounding list returns to its
 * top.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.CarouselState
import androidx.tv.material3.ExperimentalTvMaterial3Api
import coil.compose.AsyncImage
import com.galtato.app.network.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the shared state each slide needs. carouselState only supplies the active index, and
 * trailerPlaying is a flag shared across slides. scope and listState exist so a focused button can
 * scroll the outer list.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal class CarouselItemContent(
    private val carouselState: CarouselState,
    private val featuredItems: MutableState<List<MediaItem>>,
    private val trailerPlaying: MutableState<Boolean>,
    private val context: ComponentActivity,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) {
    @Composable
    operator fun AnimatedContentScope.invoke(idx: Int) {
        // idx must lie within featuredItems; list indexing throws otherwise. Reading .value makes
        // the slide recompose when the list is replaced.
        val item = featuredItems.value[idx]
        // All three must hold. With the flag on but active index 0, slide 2 still gets its
        // backdrop. An active item without a trailer key also keeps it. When true, this Box draws
        // neither backdrop nor gradient, only the text column and button.
        val showTrailer = trailerPlaying.value && idx == carouselState.activeItemIndex && item.trailerYoutubeKey != null
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Backdrop image
            if (!showTrailer) {
                // The path is appended to the image base URL, preferring backdropPath and falling
                // back to posterPath. The same dark fill serves while loading and on error. An
                // alpha of 0.6 dims the image behind the text.
                AsyncImage(
                    model = "https://image.tmdb.org/t/p/original${item.backdropPath ?: item.posterPath}",
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = ColorPainter(androidx.compose.ui.graphics.Color(0xFF2A2A2A)),
                    error = ColorPainter(androidx.compose.ui.graphics.Color(0xFF2A2A2A)),
                    contentScale = ContentScale.Crop,
                    alpha = 0.6f
                )
            }

            // Horizontal gradient overlay (only show when not playing trailer)
            if (!showTrailer) {
                // The four colors are spread evenly, so the shade is solid at the left edge, fades
                // from 80% to clear between one and two thirds of the width, and is clear beyond.
                // This sits under the text column, which is 55% wide.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    androidx.compose.ui.graphics.Color(0xFF111111),
                                    androidx.compose.ui.graphics.Color(0xFF111111).copy(alpha = 0.8f),
                                    androidx.compose.ui.graphics.Color.Transparent,
                                    androidx.compose.ui.graphics.Color.Transparent
                                )
                            )
                        )
                )
            }

            // Content column
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 48.dp)
                    .fillMaxWidth(0.55f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                Text(
                    text = item.title,
                    color = androidx.compose.ui.graphics.Color.White,
                    style = MaterialTheme.typography.displayMedium,
                    fontWeight = FontWeight.Bold
                )

                // Year and rating are each optional, so this row may hold one, both or neither.
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Year
                    item.year?.let { year ->
                        Text(
                            text = "$year",
                            color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.8f),
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The gap is added only after a year, so a lone rating has no leading
                        // space.
                        Spacer(modifier = Modifier.width(12.dp))
                    }

                    // Rating
                    item.rating?.let { rating ->
                        Text(
                            text = "★ %.1f".format(rating),
                            color = androidx.compose.ui.graphics.Color(0xFFFFD700),
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }

                // Reached even when the row is empty, so the overview keeps its 16dp gap below the
                // title area.
                Spacer(modifier = Modifier.height(16.dp))

                // Overview (max 3 lines)
                Text(
                    text = item.overview ?: "",
                    color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 3
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Remembered inside this slide's composition, so each slide tracks its own button
                // focus.
                var isViewDetailsFocused by remember { mutableStateOf(false) }
                Button(
                    onClick = { openDetails(item, context) },
                    modifier = Modifier
                        .onFocusChanged {
                            // On gaining focus, the button is marked focused and the outer list is
                            // scrolled. animateScrollToItem suspends, hence the launch on scope.
                            if (it.isFocused) {
                                isViewDetailsFocused = true
                                scope.launch {
                                    // Index 0 with a large negative offset asks for a position
                                    // before the first item's top, which brings the list back to
                                    // its very start.
                                    listState.animateScrollToItem(
                                        index = 0,
                                        scrollOffset = Int.MIN_VALUE / 2
                                    )
                                }
                            } else {
                                // Any focus loss clears the flag, dropping the border, brighter
                                // red and elevation.
                                isViewDetailsFocused = false
                            }
                        }
                        .then(
                            if (isViewDetailsFocused) Modifier.border(3.dp, androidx.compose.ui.graphics.Color(0xFFE5A00D), RoundedCornerShape(24.dp)) else Modifier
                        ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isViewDetailsFocused) androidx.compose.ui.graphics.Color(0xFFFF1A1A) else androidx.compose.ui.graphics.Color(0xFFE50914)
                    ),
                    elevation = if (isViewDetailsFocused) ButtonDefaults.buttonElevation(defaultElevation = 8.dp) else null
                ) {
                    // The focus flag is passed on so the label can change with focus as the button
                    // does.
                    ViewDetailsButtonContent(isViewDetailsFocused)
                }
            }
        }
    }
}
