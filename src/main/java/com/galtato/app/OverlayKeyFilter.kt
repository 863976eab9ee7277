package com.galtato.app

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

/**
 * True for the D-pad up key.
 */
val overlayKeyFilter: (KeyEvent) -> Boolean = { event ->
    event.key == Key.DirectionUp
}
