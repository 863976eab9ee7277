/*
 * Builds horizontal rows of poster cards under a title for the browse screens. ImmediateMediaRow
 * lays out every card at once in a scrolling Row. MediaRow hands its items to a TV lazy row
 * through MediaRowItemsBuilder, along with a remembered focus requester. Both draw their heading
 * with MediaRowTitle, whose 48dp start inset lines up with the rows' 48dp side padding. Each card,
 * drawn by MediaCard, keeps its own focus flag and outline.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.galtato.app.components.TmdbImage
import com.galtato.app.network.MediaItem
import com.galtato.app.ui.theme.HearthColors

/** A titled row that composes all of its cards at once; an empty row shows nothing. */
@Composable
fun ImmediateMediaRow(title: String, items: List<MediaItem>) {
    // Returning before any layout means an empty list leaves no heading or top padding behind,
    // rather than an empty titled strip.
    if (items.isEmpty()) return
    // The composition's context must be a ComponentActivity; any other context makes this cast
    // throw.
    val context = LocalContext.current as ComponentActivity
    Column(modifier = Modifier.padding(top = 24.dp)) {
        MediaRowTitle(title)
        // Padding placed after horizontalScroll sits inside the scrolled content, so the 48dp side
        // inset moves with the cards, as contentPadding does in MediaRow.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Every item is composed up front, and a null libraryType on an item becomes an empty
            // string.
            items.forEach { item ->
                MediaCard(item = item, context = context, libraryType = item.libraryType ?: "", cardWidth = 120.dp, cardHeight = 180.dp)
            }
        }
    }
}

/** A titled lazy row of poster cards, for the longer genre rows. */
@Composable
fun MediaRow(title: String, items: List<MediaItem>) {
    if (items.isEmpty()) return
    val context = LocalContext.current as ComponentActivity
    // Remembered so one requester outlives recompositions; it goes to MediaRowItemsBuilder with
    // the items and an empty library type.
    val firstItemFocusRequester = remember { FocusRequester() }
    Column(modifier = Modifier.padding(top = 24.dp)) {
        MediaRowTitle(title)
        TvLazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = MediaRowItemsBuilder(items, context, "", firstItemFocusRequester),
        )
    }
}

@Composable
private fun MediaRowTitle(title: String) {
    Text(
        text = title,
        color = HearthColors.Text,
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 48.dp, bottom = 12.dp),
    )
}

/**
 * A poster card with the title below it. It takes focus (outlined while focused) and reports it to
 * [onFocus]; this version has no detail screen for it to open.
 */
@Composable
fun MediaCard(
    item: MediaItem,
    context: ComponentActivity,
    libraryType: String,
    cardWidth: Dp,
    cardHeight: Dp,
    focusRequester: FocusRequester? = null,
    onFocus: () -> Unit = {},
) {
    // Local to each card and set only by the focus callback below, so the outline and title colour
    // follow whichever card holds focus.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    Column(modifier = Modifier.width(cardWidth)) {
        Box(
            modifier = Modifier
                .size(cardWidth, cardHeight)
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                .onFocusChanged {
                    focused = it.isFocused
                    if (it.isFocused) onFocus()
                }
                .focusable()
                .border(2.dp, if (focused) HearthColors.Focus else Color.Transparent, shape)
                .clip(shape)
                .background(HearthColors.Surface2),
            contentAlignment = Alignment.Center,
        ) {
            // Without a poster path the box stays an empty Surface2 tile; with one, the path is
            // appended to the w342 TMDB image base and cropped to fill the card.
            item.posterPath?.let {
                TmdbImage("https://image.tmdb.org/t/p/w342$it", item.title, ContentScale.Crop, Modifier.fillMaxSize())
            }
        }
        // The column is cardWidth wide, so a long title is cut to one line with an ellipsis at the
        // card's width.
        Text(
            text = item.title,
            color = if (focused) HearthColors.Text else HearthColors.Muted,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}
