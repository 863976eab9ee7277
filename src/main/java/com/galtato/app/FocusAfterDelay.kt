/*
 * Waits 150 ms, then tries to focus the update item, ignoring any failure.
 */
package com.galtato.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun focusAfterDelay(updateItemFocus: FocusRequester) {
    delay(150)
    try { updateItemFocus.requestFocus() } catch (_: Exception) { }
}
