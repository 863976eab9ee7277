/*
 * Writes each focus change into the shared MutableState so its readers recompose when the item
 * gains or loses focus.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ItemFocusListener(private val isItemFocused: MutableState<Boolean>) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        isItemFocused.value = focusState.isFocused
    }
}
