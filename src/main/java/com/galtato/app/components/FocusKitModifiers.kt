package com.galtato.app.components

import androidx.compose.ui.Modifier

/**
 * Composite modifiers: an open overlay traps and restores D-pad focus.
 */
object FocusKitModifiers {
    /** Dialogs/menus/menu-overlays: trap D-pad on open, restore on dispose. */
    fun Modifier.trap(): Modifier = tvDialogTrap()
}
