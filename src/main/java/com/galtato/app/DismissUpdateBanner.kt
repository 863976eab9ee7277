/*
 * Callable that writes the given Boolean into the shared dismissed flag.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

internal class DismissUpdateBanner(
    private val updateBannerDismissedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { updateBannerDismissedState.value = true }
}
