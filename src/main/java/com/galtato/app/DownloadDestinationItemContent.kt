/*
 * Renders one download-destination entry as a clickable TV surface, looked up by index in the held
 * option list. The instance holds the options, the focus requester given to the first entry, and
 * the selection callback; a click passes that callback and the chosen destination to
 * selectDestination. Each entry tracks its own focus in remembered state, which drives its border
 * colour.
 */
package com.galtato.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface

internal class DownloadDestinationItemContent(
    private val options: List<DownloadDestination>,
    private val initialFocus: FocusRequester,
    private val onSelect: (String, String) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within options, or the lookup throws IndexOutOfBoundsException.
        val dest = this.options[index]
        // Kept per entry and set by onFocusChanged: focused gives a gold border, unfocused a
        // nearly transparent white one.
        var isItemFocused by remember { mutableStateOf(false) }

        // The first entry receives the initial focus
        val modifier = Modifier
            .fillMaxWidth()
            .then(if (index == 0) Modifier.focusRequester(this.initialFocus) else Modifier)
            .onFocusChanged { isItemFocused = it.isFocused }
            .border(
                width = 2.dp,
                color = if (isItemFocused) Color(0xFFE5A00D) else Color.White.copy(alpha = 0.05f),
                shape = RoundedCornerShape(8.dp)
            )

        // The Surface switches its container between 50% and 90% opacity on focus, while the
        // border comes from the modifier above.
        Surface(
            onClick = { selectDestination(onSelect = this.onSelect, dest = dest) },
            modifier = modifier,
            shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(8.dp)),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color(0xFF1F2937).copy(alpha = 0.5f),
                focusedContainerColor = Color(0xFF1F2937).copy(alpha = 0.9f)
            )
        ) { DestinationLabel(dest = dest) }
    }
}
