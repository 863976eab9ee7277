package com.galtato.app

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galtato.app.components.TmdbImage
import com.galtato.app.network.ApiClient
import com.galtato.app.network.MediaItem
import com.galtato.app.ui.theme.HearthColors

/**
 * The home screen's hero: one featured item at a time over its backdrop. Left/right moves between
 * the items, OK asks [playHeroTrailer] for the active item's trailer, which then plays over the hero
 * until the menu opens. The box holds [focusRequester] even with no items, so the screen's first
 * focus always lands.
 */
@Composable
fun ImmersiveHeroSection(
    items: List<MediaItem>,
    playHeroTrailer: (MediaItem) -> Unit,
    focusRequester: FocusRequester,
    menuExpanded: Boolean,
) {
    val trailer = HeroTrailerState.getInstance(LocalContext.current)
    var activeIndex by remember { mutableStateOf(0) }
    var focused by remember { mutableStateOf(false) }
    val item = items.getOrNull(activeIndex)

    LaunchedEffect(menuExpanded) {
        if (menuExpanded) trailer.stop()
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(420.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyUp || items.isEmpty()) return@onKeyEvent false
                when (event.key) {
                    Key.DirectionRight -> { trailer.stop(); activeIndex = (activeIndex + 1) % items.size; true }
                    Key.DirectionLeft -> { trailer.stop(); activeIndex = (activeIndex - 1 + items.size) % items.size; true }
                    Key.DirectionCenter, Key.Enter -> { item?.let(playHeroTrailer); true }
                    else -> false
                }
            }
            .focusable()
            .border(2.dp, if (focused) HearthColors.Focus.copy(alpha = 0.4f) else Color.Transparent),
    ) {
        if (item == null) return@Box
        item.backdropPath?.let {
            TmdbImage("https://image.tmdb.org/t/p/original$it", null, ContentScale.Crop, Modifier.fillMaxSize())
        }
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(listOf(HearthColors.Ink.copy(alpha = 0.9f), Color.Transparent))
            )
        )
        val trailerUrl = trailer.url
        if (trailerUrl != null && trailer.item == item) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = true
                        settings.mediaPlaybackRequiresUserGesture = false
                        webChromeClient = BlankVideoPosterChromeClient()
                    }
                },
                update = { it.loadUrl(trailerUrl) },
                onRelease = { it.destroy() },
                modifier = Modifier.fillMaxSize(),
            )
        }
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(start = 48.dp, bottom = 32.dp).width(560.dp)) {
            Text(item.title, color = HearthColors.Text, fontSize = 36.sp, fontWeight = FontWeight.Bold)
            Text(
                listOfNotNull(item.year?.toString(), item.rating?.let { "★ %.1f".format(it) }).joinToString(" • "),
                color = HearthColors.Kicker,
                fontSize = 14.sp,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            item.overview?.let {
                Text(it, color = HearthColors.Muted, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** The trailer playing over the hero, shared by the screen that starts it and the hero showing it. */
class HeroTrailerState private constructor() {
    var url by mutableStateOf<String?>(null)
        private set
    var item by mutableStateOf<MediaItem?>(null)
        private set

    fun play(url: String, item: MediaItem) {
        this.url = url
        this.item = item
    }

    fun stop() {
        url = null
        item = null
    }

    companion object {
        @Volatile
        private var instance: HeroTrailerState? = null

        fun getInstance(context: Context): HeroTrailerState =
            instance ?: synchronized(this) { instance ?: HeroTrailerState().also { instance = it } }
    }
}

/**
 * The embed URL of the first YouTube trailer in the title's TMDB details ("tv" asks for a show,
 * anything else for a movie), or null when it has none or the request fails.
 */
suspend fun fetchTrailerUrl(tmdbId: Int, mediaType: String?): String? = try {
    val response = if (mediaType == "tv") {
        ApiClient.apiService.getTvExternalDetails(tmdbId)
    } else {
        ApiClient.apiService.getMovieExternalDetails(tmdbId)
    }
    val results = (response.body()?.get("videos") as? Map<*, *>)?.get("results") as? List<*>
    val trailer = results?.filterIsInstance<Map<*, *>>()
        ?.firstOrNull { it["site"] == "YouTube" && it["type"] == "Trailer" }
    (trailer?.get("key") as? String)?.let { "https://www.youtube.com/embed/$it?autoplay=1" }
} catch (e: Exception) {
    null
}
