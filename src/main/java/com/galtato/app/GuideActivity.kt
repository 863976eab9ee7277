/*
 * Shows a TV-style program guide with one row per station and its programs laid out along a time
 * track, loaded from `GaltaToApp.repository.stationGuide` for a three-hour window. The window can
 * be moved 90 minutes at a time with the Earlier, Now and Later buttons, which change `shift` and
 * `guideNonce`; those two values key the load effect. A 30-second ticker advances `nowMs`, which
 * moves the red NOW marker and recolours cells. It also reloads the current window once the window
 * start falls more than 30 minutes behind. Focusing a station tile or program cell sets
 * `previewTarget`, which feeds the preview panel and the faded background art. Selecting a tile or
 * cell calls `tuneStation`, which resolves the station to an item id and opens `PlayerActivity`.
 */
package com.galtato.app

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import coil.compose.AsyncImage
import com.galtato.app.components.rememberTrackedFocusRequester
import com.galtato.app.components.trackedFocusRequester
import com.galtato.app.network.ShuffleItem
import com.galtato.app.network.StationGuide
import com.galtato.app.network.StationProgram
import com.galtato.app.network.StationRow
import com.galtato.app.ui.theme.HearthColors
import com.galtato.app.ui.theme.GaltaToTheme
import com.galtato.app.utils.Artwork
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuideActivity : SafeDpadActivity() {

    companion object {
        /**
         * Window length in hours, passed unchanged to `stationGuide` as the span to load.
         */
        private const val WINDOW_HOURS = 3f
        /** Earlier / Later shift the window this far (90 min) at a time. */
        private const val SHIFT_SECONDS = 90 * 60L
        // === Theme tokens (the "Hearth" palette) ===
        internal val GOLD = HearthColors.Ember
        /**
         * Screen background; it is also the opaque end of both header gradients, so the preview
         * art blends into the page.
         */
        private val BG = Color(0xFF07080C)
        /**
         * Colour of the 2dp NOW marker drawn across each station's track.
         */
        private val NOW_RED = Color(0xFFFF3B30)
        /**
         * Width of the station tile column. Together with the 8dp spacer after it, this is
         * subtracted from the grid width to give the time track width.
         */
        internal val STATION_COL = 150.dp
        /**
         * Fixed height of each station row, shared by the tile and every program cell in that row.
         */
        private val ROW_HEIGHT = 50.dp
    }

    /**
     * Hosts the whole screen as a single Compose tree inside the app theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            GaltaToTheme {
                GuideScreen()
            }
        }
    }

    // Parse the server's UTC ISO strings → epoch millis
    internal fun parseUtc(iso: String): Long {
        // A new formatter is built on each call with the zone fixed to UTC, so the parsed wall
        // time is read as UTC rather than device local time.
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).apply {
            timeZone = java.util.TimeZone.getTimeZone("UTC")
        }
        // `take(19)` keeps only the date-and-time-to-seconds part, so fractional seconds or a zone
        // suffix after it are dropped before parsing. Any parse failure or null result yields 0.
        return try { sdf.parse(iso.take(19))?.time ?: 0L } catch (_: Exception) { 0L }
    }

    /**
     * Formats in the device's local zone using the user's 12/24-hour setting, since
     * `getTimeFormat` takes the context.
     */
    internal fun clock(ms: Long): String =
        DateFormat.getTimeFormat(this).format(java.util.Date(ms))

    /**
     * For episodes the show title wins over the episode title. For any other type `showTitle` is
     * ignored. "Untitled" is used when nothing else is present.
     */
    internal fun titleOf(item: ShuffleItem): String =
        (if (item.type == "episode") item.showTitle else null) ?: item.title ?: "Untitled"

    /**
     * Episodes give e.g. "S2E5 · Pilot", dropping the code unless both numbers exist and dropping
     * a blank title, so the result can be empty. Non-episodes give "1999 · Movie", or just "Movie"
     * without a year.
     */
    internal fun subtitleOf(item: ShuffleItem): String =
        if (item.type == "episode") {
            listOfNotNull(
                if (item.seasonNumber != null && item.episodeNumber != null)
                    "S${item.seasonNumber}E${item.episodeNumber}" else null,
                item.title?.takeIf { it.isNotBlank() }
            ).joinToString(" · ")
        } else {
            listOfNotNull(item.year?.toString(), "Movie").joinToString(" · ")
        }

    // Episodes prefer their still, then the backdrop; movies their backdrop, then the poster.
    private fun artOf(item: ShuffleItem): String {
        // Blank paths count as missing. Stills are requested at w500 and backdrops at w780, and
        // the `Artwork` helpers supply the last fallback from the item id.
        return if (item.type == "episode") {
            item.stillPath?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/w500$it" }
                ?: item.backdropPath?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/w780$it" }
                ?: Artwork.episodeStillUrl(null, "w500", item.id)
        } else {
            item.backdropPath?.takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/w780$it" }
                ?: Artwork.posterUrl(item.posterPath, "w500", item.id)
        }
    }

    /** Resolve a station to what it is airing and open the player on it.
     * @param allKeys every station key in guide order. */
    internal fun tuneStation(key: String, allKeys: List<String>) {
        // Runs in `lifecycleScope`, so the lookup is cancelled with the activity. A thrown error
        // or a null or blank id ends the attempt without opening anything.
        lifecycleScope.launch {
            val id = runCatching { GaltaToApp.repository.resolveStation(key) }.getOrNull()
            if (id.isNullOrBlank()) return@launch
            // The player receives a single-item id list, this station's key and the full ordered
            // key list, copied into an `ArrayList` for the extra.
            startActivity(
                Intent(this@GuideActivity, PlayerActivity::class.java)
                    .putExtra(PlayerActivity.EXTRA_ITEM_IDS, arrayListOf(id))
                    .putExtra(PlayerActivity.EXTRA_STATION_KEY, key)
                    .putExtra(PlayerActivity.EXTRA_STATION_KEYS, ArrayList(allKeys))
            )
        }
    }

    @Composable
    fun GuideScreen() {
        // Null only until the first successful load. A later failed load leaves the previous guide
        // on screen.
        var guide by remember { mutableStateOf<StationGuide?>(null) }
        // Set by a failed load and cleared by a successful one. It only changes the UI while
        // `guide` is still null.
        var guideFailed by remember { mutableStateOf(false) }
        // 0 = now window; negative = earlier, positive = later.
        var shift by remember { mutableStateOf(0) }
        // Bumped to force a reload of the current window.
        var guideNonce by remember { mutableStateOf(0) }
        // Drives the NOW marker; ticks every 30s.
        var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
        // The last focused program drives the preview panel.
        var previewTarget by remember {
            // The station is kept even when no program is focused, e.g. a focused tile whose
            // station has nothing airing pairs the station with null.
            mutableStateOf<Pair<StationRow, StationProgram?>?>(null)
        }
        // Fire focus once, onto the first row's airing cell (or its station tile).
        var focusedOnce by remember { mutableStateOf(false) }

        // Registered on exactly one cell of the first row: the airing program if there is one,
        // otherwise the station tile.
        val firstFocus = rememberTrackedFocusRequester()
        val listState = rememberLazyListState()

        // Reload whenever the window shifts or a refresh is requested.
        LaunchedEffect(shift, guideNonce) {
            // `runCatching` turns any repository error into null, which marks the load as failed.
            val result = runCatching {
                GaltaToApp.repository.stationGuide(shift * SHIFT_SECONDS, WINDOW_HOURS)
            }.getOrNull()
            if (result != null) {
                guide = result
                guideFailed = false
            } else {
                guideFailed = true
            }
        }

        // Tick now.
        LaunchedEffect(Unit) {
            // Runs for as long as the screen is composed; the first tick comes 30 s after start.
            while (true) {
                delay(30_000)
                nowMs = System.currentTimeMillis()
                // While on the current window, reload once its start is more than 30 minutes behind.
                val current = guide
                // Example: a current window starting at 20:00 is reloaded by the first tick after
                // 20:30. Shifted windows are never auto-reloaded.
                if (shift == 0 && current != null &&
                    nowMs > parseUtc(current.start) + 30 * 60 * 1000
                ) guideNonce++
            }
        }

        // Move focus into the grid once, after the first guide arrives.
        LaunchedEffect(guide, firstFocus.isAttached) {
            // Focus is requested only for the first guide, once its first cell is attached. Later
            // reloads and window shifts leave the user's focus where it is.
            if (guide != null && !focusedOnce && firstFocus.isAttached) {
                // The flag is set right after the request, so later guide changes or re-attachment
                // never pull focus back.
                firstFocus.requestFocusSafely()
                focusedOnce = true
            }
        }

        val g = guide
        // The 0 fallbacks apply only while `g` is null, and in that case the grid and date label
        // that use them are not shown.
        val windowStart = g?.let { parseUtc(it.start) } ?: 0L
        val windowEnd = g?.let { parseUtc(it.end) } ?: 0L
        // Station keys in guide order.
        val allKeys = g?.stations?.map { it.key } ?: emptyList()

        // Children are stacked in order: art, then two gradient overlays, then the content column
        // on top.
        Box(
            Modifier
                .fillMaxSize()
                .background(BG),
        ) {
            // Art of the previewed program, faded into the background behind the header.
            val previewItem = previewTarget?.second?.item
            // Art is shown only when the preview has a program. A focused station tile with
            // nothing airing shows no art.
            if (previewItem != null) {
                AsyncImage(
                    model = artOf(previewItem),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(250.dp)
                        .align(Alignment.TopEnd),
                    contentScale = ContentScale.Crop,
                    alpha = 0.35f,
                )
                // Solid on the left and 20% opaque on the right, so the art, which is aligned to
                // the top end, shows mainly behind the right side of the header.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(250.dp)
                        .background(
                            Brush.horizontalGradient(
                                0f to BG,
                                0.45f to BG.copy(alpha = 0.85f),
                                1f to BG.copy(alpha = 0.2f),
                            )
                        ),
                )
                // The lower half of the 250dp art band fades fully into the background so it meets
                // the grid without an edge.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(250.dp)
                        .background(
                            Brush.verticalGradient(
                                0.5f to Color.Transparent,
                                1f to BG,
                            )
                        ),
                )
            }

            // Header row, preview panel and grid in that order; the preview panel's fixed height
            // keeps the grid from moving as focus changes.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(start = 40.dp, top = 22.dp, end = 40.dp, bottom = 12.dp),
            ) {
                // === Header: title + window label + earlier/now/later buttons ===
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.height(38.dp),
                ) {
                    Text(
                        text = "TV GUIDE",
                        color = GOLD,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 4.sp,
                    )
                    Spacer(Modifier.width(14.dp))
                    // Labels the day of the window start in the device locale, and is empty until
                    // a guide exists.
                    Text(
                        text = if (g != null) {
                            val base = java.text.SimpleDateFormat(
                                "EEEE, MMM d",
                                java.util.Locale.getDefault(),
                            ).format(java.util.Date(windowStart))
                            "$base  ·  new lineup daily at 4 AM"
                        } else "",
                        color = Color.White.copy(alpha = 0.55f),
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.weight(1f))
                    // Only changes the key of the load effect; the old guide stays visible until
                    // the new one arrives.
                    HeaderButton("◀  Earlier") { shift-- }
                    Spacer(Modifier.width(8.dp))
                    // The nonce bump forces a reload even when `shift` is already 0, because
                    // setting the same value would not restart the effect.
                    HeaderButton("Now") {
                        shift = 0
                        guideNonce++
                    }
                    Spacer(Modifier.width(8.dp))
                    HeaderButton("Later  ▶") { shift++ }
                }

                PreviewPanel(previewTarget, nowMs)

                // A failure message appears only when no guide was ever loaded. The spinner covers
                // the first load, and an empty station list gets its own note.
                if (g == null && guideFailed) {
                    CenterNote("Couldn't load the guide")
                } else if (g == null) {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        androidx.compose.material3.CircularProgressIndicator(color = GOLD, strokeWidth = 3.dp)
                    }
                } else if (g.stations.isEmpty()) {
                    CenterNote("No stations yet — add some shows or movies")
                } else {
                    BoxWithConstraints(Modifier.fillMaxSize()) {
                        // Example: 880dp available − 150dp − 8dp gives a 722dp track.
                        val trackWidth = maxWidth - STATION_COL - 8.dp
                        // Clamped to at least 1 ms, so a window whose end equals its start cannot
                        // divide by zero.
                        val span = (windowEnd - windowStart).coerceAtLeast(1L)
                        // Linear map from time to x offset. In a 3-hour window on a 722dp track, a
                        // time 90 minutes after the start lands at 361dp. Times outside the window
                        // give negative or over-wide offsets.
                        val xOf: (Long) -> Dp = { ms -> trackWidth * ((ms - windowStart).toFloat() / span) }
                        LazyColumn(state = listState) {
                            // Only row 0 is told it is first, so the focus requester is attached
                            // to at most one cell.
                            itemsIndexed(g.stations) { index, station ->
                                StationRowView(
                                    station = station,
                                    nowMs = nowMs,
                                    windowStart = windowStart,
                                    windowEnd = windowEnd,
                                    trackWidth = trackWidth,
                                    xOf = xOf,
                                    isFirst = index == 0,
                                    firstFocusModifier = Modifier.trackedFocusRequester(firstFocus),
                                    onFocus = { program -> previewTarget = station to program },
                                    onTuneStation = { tuneStation(station.key, allKeys) },
                                    onProgram = { tuneStation(station.key, allKeys) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun CenterNote(text: String) {
        // Fills the remaining space and centres a dimmed message.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = text,
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 15.sp,
            )
        }
    }

    @Composable
    private fun HeaderButton(label: String, onClick: () -> Unit) {
        // TV `Surface` handles D-pad focus and click. Focus swaps to a gold fill with black text
        // and scales the button by 6%.
        Surface(
            onClick = onClick,
            modifier = Modifier.height(30.dp),
            shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(15.dp)),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color.White.copy(alpha = 0.08f),
                contentColor = Color.White,
                focusedContainerColor = GOLD,
                focusedContentColor = Color.Black,
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1.06f),
        ) {
            Text(
                text = label,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 14.dp),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    @Composable
    private fun PreviewPanel(preview: Pair<StationRow, StationProgram?>?, nowMs: Long) {
        // The fixed 128dp height is kept even when the panel returns early with nothing drawn.
        Column(
            Modifier
                .fillMaxWidth()
                .height(128.dp)
                .padding(top = 6.dp),
        ) {
            val station = preview?.first
            val program = preview?.second
            // Nothing is shown until a station or program has been focused.
            if (station == null) return@Column
            // Rotating stations get a "TODAY ONLY" suffix after the number and upper-cased name.
            Text(
                text = "${station.number}  ${station.name.uppercase(Locale.ROOT)}" +
                    (if (station.rotating) "  ·  TODAY ONLY" else ""),
                color = GOLD,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
            // Reached when a station tile with no airing program is focused.
            if (program == null) {
                Text(
                    text = "Press OK to tune in",
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                return@Column
            }
            val item = program.item
            val ps = parseUtc(program.start)
            // A missing end is treated as equal to the start, which makes the interval empty, so
            // the status can never be "ON NOW".
            val pe = program.end?.let { parseUtc(it) } ?: ps
            Text(
                text = titleOf(item),
                modifier = Modifier
                    .padding(top = 2.dp)
                    .widthIn(max = 600.dp),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The end is exclusive. For 20:00–20:30: now 20:10 gives ON NOW, 19:50 gives "Starts
            // at", and 20:30 gives "Ended".
            val status = when {
                ps <= nowMs && nowMs < pe -> "ON NOW · press OK to watch"
                nowMs < ps -> "Starts at ${clock(ps)}"
                else -> "Ended"
            }
            // Empty parts, such as an episode with no numbers or title, are dropped so no stray
            // separators appear.
            Text(
                text = listOf(subtitleOf(item), "${clock(ps)} – ${clock(pe)}", status)
                    .filter { it.isNotBlank() }
                    .joinToString("   ·   "),
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The overview is shown only when it is non-blank, capped at two lines.
            item.overview?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .widthIn(max = 620.dp),
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }

    @Composable
    private fun StationRowView(
        station: StationRow,
        nowMs: Long,
        windowStart: Long,
        windowEnd: Long,
        trackWidth: Dp,
        xOf: (Long) -> Dp,
        isFirst: Boolean,
        firstFocusModifier: Modifier,
        onFocus: (StationProgram?) -> Unit,
        onTuneStation: () -> Unit,
        onProgram: (StationProgram) -> Unit,
    ) {
        // Finds the first program whose start ≤ now < end; programs with no end never match. It
        // decides tile focus, tile preview and which cell gets first focus.
        val nowProgram = station.programs.firstOrNull {
            val ps = parseUtc(it.start)
            val pe = it.end?.let { e -> parseUtc(e) } ?: ps
            ps <= nowMs && nowMs < pe
        }
        Row(Modifier.height(ROW_HEIGHT)) {
            val stationShape = RoundedCornerShape(8.dp)
            Surface(
                onClick = onTuneStation,
                modifier = Modifier
                    .width(STATION_COL)
                    .fillMaxHeight()
                    .then(if (isFirst && nowProgram == null) firstFocusModifier else Modifier)
                    .onFocusChanged { if (it.isFocused) onFocus(nowProgram) },
                shape = ClickableSurfaceDefaults.shape(stationShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = HearthColors.Surface,
                    focusedContainerColor = Color(0xFF1E2230),
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(BorderStroke(2.dp, GOLD), shape = stationShape),
                ),
            ) {
                Row(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "${station.number}",
                        color = GOLD,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = station.name,
                        color = Color.White,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            // `clipToBounds` hides the parts of cells that start before or end after the window.
            Box(
                Modifier
                    .width(trackWidth)
                    .fillMaxHeight()
                    .clipToBounds(),
            ) {
                station.programs.forEach { program ->
                    val ps = parseUtc(program.start)
                    val pe = program.end?.let { parseUtc(it) } ?: ps
                    // Only programs overlapping the window are drawn. One ending exactly at the
                    // window start, or starting exactly at its end, is skipped.
                    if (pe > windowStart && ps < windowEnd) {
                        val left = xOf(ps)
                        // Leaves a 3dp gap before the next cell, with a 4dp minimum. Example: 30
                        // minutes of a 3-hour window on 722dp gives 120.3 − 3 = 117.3dp.
                        val width = (xOf(pe) - left - 3.dp).coerceAtLeast(4.dp)
                        // 0 = ended, 1 = airing now, 2 = upcoming
                        val state = when {
                            // A program is treated as ended from its end instant onward, matching
                            // the exclusive end used for `nowProgram`.
                            nowMs >= pe -> 0
                            nowMs >= ps -> 1
                            else -> 2
                        }
                        ProgramCell(
                            program = program,
                            state = state,
                            modifier = Modifier
                                .offset(x = left)
                                .width(width)
                                .fillMaxHeight()
                                .focusProperties { canFocus = width > 4.dp }
                                .then(if (isFirst && program == nowProgram) firstFocusModifier else Modifier),
                            onFocus = { onFocus(program) },
                            onClick = { onProgram(program) },
                        )
                    }
                }
                // NOW marker
                if (windowStart <= nowMs && nowMs < windowEnd) {
                    Box(
                        Modifier
                            .offset(x = xOf(nowMs))
                            .width(2.dp)
                            .fillMaxHeight()
                            .background(NOW_RED),
                    )
                }
            }
        }
    }

    @Composable
    private fun ProgramCell(
        program: StationProgram,
        state: Int,
        modifier: Modifier,
        onFocus: () -> Unit,
        onClick: () -> Unit,
    ) {
        // `state` selects the styling: ended cells are faintest, the airing cell has a gold tint
        // and a thin gold border, and upcoming cells are slightly brighter than ended ones.
        val shape = RoundedCornerShape(6.dp)
        val item = program.item
        Surface(
            onClick = onClick,
            modifier = modifier.onFocusChanged { if (it.isFocused) onFocus() },
            shape = ClickableSurfaceDefaults.shape(shape),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = when (state) {
                    0 -> Color.White.copy(alpha = 0.03f)
                    1 -> GOLD.copy(alpha = 0.18f)
                    else -> Color.White.copy(alpha = 0.07f)
                },
                focusedContainerColor = if (state == 1) GOLD.copy(alpha = 0.38f)
                else Color.White.copy(alpha = 0.18f),
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                border = if (state == 1) Border(BorderStroke(1.dp, GOLD.copy(alpha = 0.6f)), shape = shape)
                else Border.None,
                focusedBorder = Border(BorderStroke(2.dp, Color.White), shape = shape),
            ),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                // Ended programs dim their title to 45% white; the subtitle is dimmed for all
                // states.
                Text(
                    text = titleOf(item),
                    color = if (state == 0) Color.White.copy(alpha = 0.45f) else Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = subtitleOf(item),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }

}
