/*
 * Supplies the lazy-list content for the guide's station list, emitting one item per station in
 * `guide.stations`. Each item derives its own position, the current time and a time-to-offset
 * mapping, then hands drawing to `activity.StationRowView`. The current time is read from
 * `nowMsState`, so every composed row follows clock updates. Row callbacks either store the chosen
 * row and program in the shared `previewState` or forward to the activity's enter and select
 * handlers with `allKeys`.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import com.galtato.app.components.TrackedFocusRequester
import com.galtato.app.components.trackedFocusRequester
import com.galtato.app.network.StationGuide
import com.galtato.app.network.StationProgram
import com.galtato.app.network.StationRow

/**
 * Content of the station list in [GuideActivity.GuideScreen]: one guide
 * row per station.
 */
internal class GuideStationsContent(
    private val guide: StationGuide,
    private val activity: GuideActivity,
    private val windowStart: Long,
    private val windowEnd: Long,
    private val trackWidth: Dp,
    private val dpPerMinute: Float,
    private val firstFocus: TrackedFocusRequester,
    private val nowMsState: MutableState<Long>,
    private val previewState: MutableState<Pair<StationRow, StationProgram>?>,
    private val allKeys: List<String>,
) : (LazyListScope) -> Unit {

    /**
     * The class is itself a `(LazyListScope) -> Unit`, so an instance can be passed directly as
     * list content and this runs when the list builds its items.
     */
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            val stationRows = guide.stations
            // Each item is keyed by `deliveryKey()`, and lazy-list keys must be distinct, so two
            // stations sharing a key would fail.
            items(stationRows, key = { it.deliveryKey() }) { row ->
                    // Position in the full station list; only the first row
                    // takes the initial focus request.
                    val index = guide.stations.indexOf(row)
                    val isFirst = index == 0
                    // Reading `.value` here subscribes this item, so a change to the shared clock
                    // recomposes the row.
                    val nowMs = nowMsState.value
                    // Maps an epoch time to its x offset on the track.
                    // Recomputed only when windowStart / dpPerMinute /
                    // trackWidth change.
                    val trackOffset = remember(windowStart, dpPerMinute, trackWidth) {
                        { epochMs: Long ->
                            ((epochMs - windowStart) / 60_000f * dpPerMinute).dp.coerceIn(0.dp, trackWidth)
                        }
                    }
                    var rowModifier: Modifier = Modifier
                    // Only the row at index 0 attaches `firstFocus`; all other rows keep the plain
                    // `Modifier`.
                    if (index == 0) rowModifier = rowModifier.trackedFocusRequester(firstFocus)

                    // For example, 90 minutes after `windowStart` at 4 dp per minute gives an
                    // offset of 360.dp, capped at `trackWidth`. Times before `windowStart` map to
                    // 0.dp.
                    activity.StationRowView(
                        row,
                        nowMs,
                        windowStart,
                        windowEnd,
                        trackWidth,
                        trackOffset,
                        isFirst,
                        rowModifier,
                        { program -> previewState.value = row to program },
                        { activity.onStationEnter(row, allKeys) },
                        { program -> activity.onProgramSelect(row, program, allKeys) }
                    )
                }
        }
    }
}
