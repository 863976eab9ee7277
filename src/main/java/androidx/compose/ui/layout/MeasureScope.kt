/*
 * Builds a MeasureResult that stores the given size and alignment lines and holds the placement
 * block until placeChildren is called.
 */
package androidx.compose.ui.layout

import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.node.LookaheadCapablePlaceable

interface MeasureScope : IntrinsicMeasureScope {
    fun layout(
        width: Int,
        height: Int,
        alignmentLines: Map<AlignmentLine, Int> = emptyMap(),
        placementBlock: PlacementScope.() -> Unit
    ): MeasureResult {
        return object : MeasureResult {
            override val width: Int = width
            override val height: Int = height
            override val alignmentLines: Map<AlignmentLine, Int> = alignmentLines
            override fun placeChildren() {
                // Runs the block with the measured width and this scope's layout direction so
                // positions can be mirrored for right-to-left; the cast gives null when this scope
                // is not a LookaheadCapablePlaceable.
                PlacementScope.executeWithRtlMirroringValues(
                    width,
                    this@MeasureScope.layoutDirection,
                    this@MeasureScope as? LookaheadCapablePlaceable
                ) {
                    placementBlock()
                }
            }
        }
    }
}
