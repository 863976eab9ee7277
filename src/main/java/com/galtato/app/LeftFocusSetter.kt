package com.galtato.app

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

private class LeftFocusSetter(
    private val index: Int,
    private val localLookupFocusRequester: FocusRequester
) : (FocusProperties) -> Unit {
    /**
     * Indices 0, 4, 8 get the override; every other index keeps default left movement.
     */
    override fun invoke(focusProperties: FocusProperties) {
        // Every fourth item sends left focus to the local lookup button
        if (index % 4 == 0) {
            focusProperties.left = localLookupFocusRequester
        }
    }
}
