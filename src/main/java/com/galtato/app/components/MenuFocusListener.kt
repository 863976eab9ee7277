/*
 * Focus callback that copies whether the menu or one of its children holds focus into shared
 * state, then tells the optional listener.
 */
package com.galtato.app.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class MenuFocusListener(
    private val onMenuFocusChanged: ((Boolean) -> Unit)?,
    private val isMenuFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isMenuFocused.value = it.hasFocus
        onMenuFocusChanged?.invoke(it.hasFocus)
    }
}
