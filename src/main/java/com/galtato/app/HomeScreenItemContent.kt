/*
 * Renders the home screen's featured-items carousel as a lazy list item and manages a native
 * WebView overlay placed over it for trailer playback. The class only holds state handles and
 * collaborators passed in from outside. Its invoke extension writes the active slide index and
 * trailer flag back into heroActiveIndex and heroTrailerPlaying, so other UI reading those states
 * follows the carousel. Remembered local state (trailerPlaying, trailerPending, the WebView and
 * wrapper refs, carouselYOffset) is driven by several LaunchedEffects keyed on the trailer flag,
 * the active index and menu expansion. A DisposableEffect ties the WebView to the lifecycle and
 * tears it down when the item leaves composition.
 */
package com.galtato.app

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Carousel
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import androidx.tv.material3.rememberCarouselState
import coil.compose.AsyncImage
import com.galtato.app.network.MediaItem
import kotlinx.coroutines.launch

/**
 * Every constructor value is owned by the caller; state written here (heroTrailerPlaying,
 * heroActiveIndex) is read elsewhere, and isMenuExpanded and featuredItems are only read.
 */
class HomeScreenItemContent(
    private val heroTrailerPlaying: MutableState<Boolean>,
    private val heroActiveIndex: MutableState<Int>,
    private val isMenuExpanded: MutableState<Boolean>,
    private val featuredItems: MutableState<List<MediaItem>>,
    private val firstFocusRequester: androidx.compose.ui.focus.FocusRequester,
    private val context: ComponentActivity,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val listState: LazyListState,
) {
    @OptIn(ExperimentalTvMaterial3Api::class, ExperimentalComposeUiApi::class)
    @Composable
    operator fun LazyItemScope.invoke() {
        // Being an extension on LazyItemScope, this is meant to run as the body of a lazy list
        // item.
        val carouselState = rememberCarouselState()

        // Mirror the local trailer state to the hero indicator
        var trailerPlaying by remember { mutableStateOf(false) }
        // Keyed on the flag, so the effect restarts on each change and copies the new value out
        // after composition rather than during it.
        LaunchedEffect(trailerPlaying) {
            heroTrailerPlaying.value = trailerPlaying
        }

        // Keep heroActiveIndex in sync so the bottom indicator row updates
        LaunchedEffect(carouselState.activeItemIndex) {
            heroActiveIndex.value = carouselState.activeItemIndex
        }

        // These views are created imperatively, outside the Compose tree; remember keeps them
        // across recompositions, but they would leak on leaving composition without the teardown
        // in onDispose.
        var webViewRef by remember { mutableStateOf<android.webkit.WebView?>(null) }
        var wrapperRef by remember { mutableStateOf<android.widget.FrameLayout?>(null) }
        // Y offset of the carousel in window pixels (set by onGloballyPositioned)
        var carouselYOffset by remember { mutableStateOf(0f) }

        // True while we're waiting for the trailer WebView to finish loading
        var trailerPending by remember { mutableStateOf(false) }

        // Hide trailer WebView synchronously when menu opens
        LaunchedEffect(isMenuExpanded.value) {
            // Only tears down when no trailer is playing or pending (the overlay effect below hides
            // a playing one). about:blank stops any page media, and clearing the refs makes the
            // next trailer build fresh views.
            if (isMenuExpanded.value && !trailerPlaying && !trailerPending) {
                // Nothing to tear down if no WebView was ever built.
                val wv = webViewRef ?: return@LaunchedEffect
                val wrapFL = wrapperRef
                wv.visibility = android.view.View.GONE
                wv.loadUrl("about:blank")
                // The WebView is destroyed and the wrapper detached from the content root.
                wrapFL?.visibility = android.view.View.GONE
                wrapFL?.removeAllViews()
                // Destroy runs only after removeAllViews, since a WebView should be out of the
                // view hierarchy before destroy().
                wv.destroy()
                (wrapFL?.parent as? android.view.ViewGroup)?.removeView(wrapFL)
                webViewRef = null
                wrapperRef = null
            }
        }

        // Clean trailer state when the slide changes
        LaunchedEffect(carouselState.activeItemIndex) {
            // Switching slides cancels any trailer of the previous slide; because trailerPlaying
            // is a key of the overlay effect below, that effect then hides the views and
            // auto-scroll resumes.
            if (trailerPlaying || trailerPending) {
                trailerPlaying = false
                trailerPending = false
            }
        }

        // If the context is not an Activity this is null and the overlay effect exits early, so no
        // views are created.
        val activity = LocalContext.current as? Activity
        val density = LocalDensity.current
        val lifecycleOwner = LocalLifecycleOwner.current

        // Show the trailer overlay over the carousel while a trailer plays, hide it otherwise
        LaunchedEffect(trailerPlaying, carouselState.activeItemIndex, isMenuExpanded.value) {
            // The Activity is needed both to construct the views and to find its content root.
            val host = activity ?: return@LaunchedEffect
            // getOrNull treats an out-of-range index, e.g. after the list shrank, as no item.
            val item = featuredItems.value.getOrNull(carouselState.activeItemIndex)
            // Any of the three conditions hides both views; trailerPending is also cleared so it
            // no longer holds off carousel auto-scroll.
            if (!trailerPlaying || item == null || isMenuExpanded.value) {
                webViewRef?.visibility = android.view.View.GONE
                wrapperRef?.visibility = android.view.View.GONE
                trailerPending = false
                return@LaunchedEffect
            }
            // The wrapper is created once and added to the Activity's content root, so it floats
            // over the whole Compose hierarchy instead of being laid out by it and is positioned
            // only through translationY.
            val wrapFL = wrapperRef ?: android.widget.FrameLayout(host).also { fl ->
                host.findViewById<android.view.ViewGroup>(android.R.id.content).addView(fl)
                wrapperRef = fl
            }
            // The WebView is created lazily inside the wrapper and reused on later runs until a
            // teardown nulls the ref.
            val wv = webViewRef ?: android.webkit.WebView(host).also { view ->
                wrapFL.addView(view)
                webViewRef = view
            }
            // Matches the 400.dp height of the carousel Box; at a density of 2.0 this gives 800
            // px.
            val heightPx = with(density) { 400.dp.roundToPx() }
            wrapFL.layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT, heightPx
            )
            // Shifts the wrapper down by the carousel's window-space top, e.g. a top of 120f moves
            // it 120 px.
            wrapFL.translationY = carouselYOffset
            wrapFL.visibility = android.view.View.VISIBLE
            wv.visibility = android.view.View.VISIBLE
            // Auto-scroll still stays off here because trailerPlaying is true in this branch.
            trailerPending = false
        }

        // Keyed on Unit, so the observer is registered once per entry into composition and removed
        // in onDispose.
        DisposableEffect(Unit) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    // On pause, script pauses the first video element and a window.__ytPlayer
                    // object if present, then the WebView itself is paused; exceptions from
                    // evaluateJavascript are swallowed so the callback still reaches onPause.
                    Lifecycle.Event.ON_PAUSE -> {
                        try {
                            webViewRef?.evaluateJavascript(
                                "(function(){var v=document.querySelector('video');if(v)v.pause();" +
                                "if(window.__ytPlayer)window.__ytPlayer.pauseVideo();})()",
                                null
                            )
                        } catch (_: Exception) {}
                        webViewRef?.onPause()
                    }
                    // On resume the WebView resumes first; the play script is posted 500 ms later
                    // on the main looper.
                    Lifecycle.Event.ON_RESUME -> {
                        webViewRef?.onResume()
                        if (webViewRef != null) {
                            val h = Handler(Looper.getMainLooper())
                            // The ref is read again when the delay ends, so nothing runs if the
                            // WebView was torn down meanwhile.
                            h.postDelayed({
                                try {
                                    webViewRef?.evaluateJavascript(
                                        "(function(){var v=document.querySelector('video');if(v)v.play();" +
                                        "if(window.__ytPlayer)window.__ytPlayer.playVideo();})()",
                                        null
                                    )
                                } catch (_: Exception) {}
                            }, 500)
                        }
                    }
                    else -> {}
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // The observer is removed first so no later lifecycle callback reaches a destroyed
            // WebView; then any iframe is blanked and removed, loading stops and the WebView is
            // destroyed.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                webViewRef?.let { wv ->
                    try {
                        wv.evaluateJavascript(
                            "(function(){var i=document.querySelector('iframe');if(i){i.src='';i.remove();}})()",
                            null
                        )
                    } catch (_: Exception) {}
                    wv.stopLoading()
                    wv.destroy()
                }
                // The wrapper is emptied and detached from the content root.
                wrapperRef?.removeAllViews()
                (wrapperRef?.parent as? android.view.ViewGroup)?.removeView(wrapperRef)
                // Clearing both refs means a later composition of this item starts with fresh
                // views.
                wrapperRef = null
                webViewRef = null
            }
        }

        // onGloballyPositioned runs after each placement, so the offset stays current and an
        // existing wrapper follows the carousel, e.g. when the outer list scrolls.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
                .onGloballyPositioned { coords ->
                    // Always update carouselYOffset so position is fresh when trailer starts.
                    carouselYOffset = coords.boundsInWindow().top
                    wrapperRef?.translationY = carouselYOffset
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // While a trailer plays or is pending the auto-scroll interval is Long.MAX_VALUE, so
            // in practice slides do not advance; otherwise they advance every 20_000 ms.
            // onKeyEvent returning false lets every key pass on to the slides.
            Carousel(
                itemCount = featuredItems.value.size,
                modifier = Modifier
                    .fillMaxSize()
                    .focusRequester(firstFocusRequester)
                    .onKeyEvent { false },
                carouselState = carouselState,
                autoScrollDurationMillis = if (trailerPlaying || trailerPending) Long.MAX_VALUE else 20_000L,
            ) { idx ->
                val item = featuredItems.value[idx]
                // Looked up by item id in the shared itemTrailerUrls map; null means no lookup
                // result is recorded yet, and the cache branch below writes the entry.
                val trailerUrl = itemTrailerUrls[item.id]
                val isActive = carouselState.activeItemIndex == idx
                // graphicsLayer scales the active slide to 1.2x at draw time without changing its
                // layout size.
                val scaleValue = if (isActive) 1.2f else 1f

                // Stops any trailer first, then opens DetailActivity; null fields become defaults
                // (empty strings, 0.0 vote, 0 runtime), an empty mediaType becomes "movie", and
                // genres are comma-joined, e.g. ["Drama","Crime"] gives "Drama,Crime".
                Card(
                    onClick = {
                        trailerPlaying = false
                        stopGlobalTrailer()
                        context.startActivity(
                            Intent(context, DetailActivity::class.java).apply {
                                putExtra(DetailActivity.EXTRA_TMDB_ID, item.id)
                                putExtra(DetailActivity.EXTRA_MEDIA_TYPE, item.mediaType.ifEmpty { "movie" })
                                putExtra(DetailActivity.EXTRA_TITLE, item.displayTitle)
                                putExtra(DetailActivity.EXTRA_POSTER, item.posterPath ?: "")
                                putExtra(DetailActivity.EXTRA_BACKDROP, item.backdropPath ?: "")
                                putExtra(DetailActivity.EXTRA_OVERVIEW, item.overview ?: "")
                                putExtra(DetailActivity.EXTRA_VOTE, item.voteAverage ?: 0.0)
                                putExtra(DetailActivity.EXTRA_YEAR, item.displayYear)
                                putExtra(DetailActivity.EXTRA_GENRES, item.genreNames.joinToString(","))
                                putExtra(DetailActivity.EXTRA_RATING, item.contentRating ?: "")
                                putExtra(DetailActivity.EXTRA_RUNTIME, item.runtime ?: 0)
                            }
                        )
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { scaleX = scaleValue; scaleY = scaleValue }
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                            // Only a KeyDown of D-pad right is considered; key-ups and other keys
                            // return false and pass through.
                            if (keyEvent.nativeKeyEvent.keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return@onKeyEvent false
                            // With 5 items the last slide is index 4; only there does right leave
                            // the carousel.
                            val isLastSlide = carouselState.activeItemIndex == featuredItems.value.size - 1
                            if (isLastSlide) {
                                // Scrolls the outer list to the item at index 4, then after 400 ms
                                // asks homeRow3Spotlight to take focus; returning true consumes
                                // the key so the carousel does not handle it.
                                listState.requestScrollToItem(4)
                                scope.launch {
                                    kotlinx.coroutines.delay(400)
                                    homeRow3Spotlight.tryAwaitFocus()
                                }
                                true
                            } else false
                        },
                    shape = CardDefaults.shape(RoundedCornerShape(12.dp)),
                ) {
                    Box(Modifier.fillMaxSize()) {
                        // The backdrop is cropped to fill the whole card.
                        AsyncImage(
                            model = item.backdropUrl,
                            contentDescription = item.displayTitle,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                        // The gradient runs from transparent at the top to 80% black at the
                        // bottom, behind the white title.
                        Spacer(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.80f))
                                    )
                                )
                        )
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(10.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Any non-null entry shows the play icon, including the "none" value
                            // written when no trailer ids were found.
                            if (trailerUrl != null) {
                                Icon(
                                    Icons.Filled.PlayCircle, "trailer",
                                    tint = Color.White.copy(alpha = 0.80f),
                                    modifier = Modifier.size(28.dp)
                                )
                            } else {
                                // The flow is remembered per item.id so it is not recreated on
                                // recomposition, and collection pauses with the lifecycle.
                                val cacheResult by remember(item.id) {
                                    trailerCacheFlow(item.id)
                                }.collectAsStateWithLifecycle(initialValue = null)
                                LaunchedEffect(cacheResult) {
                                    // Null until the cache flow emits: nothing is recorded yet.
                                    val ids = cacheResult ?: return@LaunchedEffect
                                    // The first id is stored with a prefix, e.g. ["abc"] becomes
                                    // "youtube:abc"; an empty list records "none".
                                    if (ids.isNotEmpty()) {
                                        itemTrailerUrls[item.id] = "youtube:${ids[0]}"
                                    } else {
                                        itemTrailerUrls[item.id] = "none"
                                    }
                                }
                                Icon(
                                    Icons.Filled.ThumbUp, "like",
                                    tint = Color.White.copy(alpha = 0.6f),
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clip(CircleShape)
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                        .padding(4.dp)
                                )
                            }
                        }
                        // The 200 dp end padding keeps the title clear of the bottom-end icon.
                        Column(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .padding(start = 16.dp, bottom = 20.dp, end = 200.dp),
                        ) {
                            Text(
                                text = item.displayTitle,
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Bold,
                                color = Color.White,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }

                        // Trailer playback over the card while a trailer plays
                        if (trailerPlaying) {
                            // A black layer covers the slide while a trailer plays; clicking it
                            // stops the trailer both locally and through stopGlobalTrailer.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black)
                                    .clickable { trailerPlaying = false; stopGlobalTrailer() }
                            )

                            // key re-creates this subtree whenever the flag changes, so the player
                            // starts fresh for each playback.
                            key(trailerPlaying) {
                                if (trailerPlaying && trailerUrl != null) {
                                    // The map is read again here instead of using trailerUrl, so
                                    // an entry written after this slide composed is picked up;
                                    // "none" or a bare "youtube:" builds no player.
                                    val freshUrl = itemTrailerUrls[item.id]
                                    if (freshUrl != null && freshUrl.startsWith("youtube:")) {
                                        val ytId = freshUrl.removePrefix("youtube:")
                                        if (ytId.isNotEmpty()) {
                                            YouTubeTrailerPlayer(
                                                ytId = ytId,
                                                modifier = Modifier.fillMaxSize(),
                                                muted = false,
                                                autoPlay = true,
                                            )
                                        }
                                    }
                                }
                            }

                            // Status badge
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(top = 8.dp)
                                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp)
                            ) {
                                // A youtube entry shows "ExoPlayer" when trailerPlayer reports a
                                // version of 0 or more and "YouTube SD" otherwise, a null
                                // trailerPlayer giving -1; no entry shows "Looking for
                                // trailer...", and any other value such as "none" shows
                                // "Loading...".
                                val qualityLabel = if (trailerUrl != null && trailerUrl.startsWith("youtube:")) {
                                    val ytId = trailerUrl.removePrefix("youtube:")
                                    val ver = trailerPlayer?.getVersion(ytId) ?: -1
                                    if (ver >= 0) "ExoPlayer" else "YouTube SD"
                                } else if (trailerUrl == null) "Looking for trailer..."
                                else "Loading..."
                                Text(
                                    qualityLabel,
                                    style = MaterialTheme.typography.labelSmall,
                                    color = Color.White.copy(alpha = 0.9f),
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        // Position as a fraction of the item count, e.g. slide 2 of 5 gives 0.4;
                        // the last slide reaches only 4/5 = 0.8, so the far end color is never
                        // fully reached.
                        val posNorm = idx / featuredItems.value.size.toFloat()
                        val borderColor = androidx.compose.ui.graphics.lerp(
                            Color(0xFF42A5F5), Color(0xFF7E57C2), posNorm
                        )
                        // Drawn last, so the border sits above every other layer of the card, the
                        // trailer overlay included.
                        Box(
                            modifier = Modifier.fillMaxSize()
                                .border(borderWidth, borderColor, RoundedCornerShape(12.dp))
                        )
                    }
                }
            }
        }
    }
}
