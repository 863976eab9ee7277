package com.galtato.app.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * Reading firstVisible inside a composable makes rows recompose when it changes, so registration
 * moves to the new first row and at most one row holds tracked.
 */
class FirstVisibleFocus(
    val tracked: TrackedFocusRequester,
    private val firstVisible: State<Int>
) {
    /** Modifier for the row at [index]: only the currently-first-visible row
     *  is registered against [tracked]; all other rows are left untouched. */
    @Composable
    fun modifierFor(index: Int): Modifier =
        if (index == firstVisible.value) Modifier.trackedFocusRequester(tracked) else Modifier

    /**
     * Falls back to FocusRequester.Default while no row is registered.
     */
    fun orDefault(): FocusRequester = tracked.orDefault()

    /** Attempts to focus the row registered against [tracked].
     *  No-ops if no row is currently attached. */
    fun requestFocusSafely(): Boolean = tracked.requestFocusSafely()
}
