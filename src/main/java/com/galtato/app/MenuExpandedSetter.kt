/*
 * Callable that writes the given Boolean into the shared menu-expanded state.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

internal class MenuExpandedSetter(
    private val isMenuExpandedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { isMenuExpandedState.value = it }
}
