/*
 * Draws the guide's timeline area inside a BoxWithConstraints scope, turning the available width
 * into a fixed minutes-to-dp scale. invoke computes that scale once, uses it to place the
 * half-hour ruler labels, then hands the same scale, window bounds and shared states to guideRows
 * inside the LazyColumn. nowMsState and previewState are only passed through here, and listState
 * comes from the caller, which keeps scroll position outside this class.
 */
package com.galtato.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galtato.app.components.TrackedFocusRequester
import com.galtato.app.network.StationGuide
import com.galtato.app.network.StationProgram
import com.galtato.app.network.StationRow

import kotlin.Pair
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

// Guide body: a clock ruler above a lazy list of station rows, both laid out
// on the same time axis between windowStart and windowEnd.
internal class GuideTimelineContent(
    private val windowEnd: Long,
    private val windowStart: Long,
    private val listState: LazyListState,
    private val activity: GuideActivity,
    private val guide: StationGuide,
    private val firstFocus: TrackedFocusRequester,
    private val nowMsState: MutableState<Long>,
    private val previewState: MutableState<Pair<StationRow, StationProgram>?>,
    private val allKeys: List<String>,
) {
    /**
     * The invoke operator lets callers use an instance like a composable function taking the
     * constraints scope.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val stationCol = GuideActivity.STATION_COL
        // The width left after the station column and an 8dp gap matches the ruler's start
        // padding, so labels and row blocks share one origin.
        val trackWidth = scope.maxWidth - stationCol - 8.dp
        // The window length in minutes is floored at 1, so an empty or reversed window never
        // divides by zero.
        val minutes = ((windowEnd - windowStart) / 60_000f).coerceAtLeast(1f)
        // For example, a 180-minute window on a 900dp track gives 5dp per minute.
        val dpPerMinute = trackWidth / minutes

        // x offset of a timestamp on the track, clamped to the track width
        fun xOf(ms: Long): Dp =
            ((ms - windowStart) / 60_000f * dpPerMinute.value).coerceIn(0f, trackWidth.value).dp

        Column {
            // clock ruler that shares the rows' time axis
            Box(modifier = Modifier.padding(start = stationCol + 8.dp).width(trackWidth).height(22.dp)) {
                // Labels start at windowStart itself, not a rounded half hour, and windowEnd gets
                // no label: a 180-minute window yields six labels, at offsets 0 through 150
                // minutes.
                var t = windowStart
                while (t < windowEnd) {
                    Text(
                        activity.clock(t),
                        color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.offset(x = xOf(t) + 4.dp).align(Alignment.CenterStart),
                    )
                    // At 5dp per minute, each step moves the next label 150dp right, plus the 4dp
                    // inset.
                    t += 30 * 60_000L
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(top = 4.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // guideRows gets the identical bounds, trackWidth and dpPerMinute, so program
                // blocks line up under the ruler.
                guideRows(
                    guide = guide,
                    activity = activity,
                    windowStart = windowStart,
                    windowEnd = windowEnd,
                    trackWidth = trackWidth,
                    dpPerMinute = dpPerMinute,
                    firstFocus = firstFocus,
                    nowMsState = nowMsState,
                    previewState = previewState,
                    allKeys = allKeys,
                )
            }
        }
    }
}
