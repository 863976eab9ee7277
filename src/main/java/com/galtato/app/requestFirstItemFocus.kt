/*
 * Asks the first item's requester for focus, ignoring any exception it throws.
 */
package com.galtato.app

import androidx.compose.ui.focus.FocusRequester

internal fun requestFirstItemFocus(firstItemFocusRequester: FocusRequester) {
    try {
        firstItemFocusRequester.requestFocus()
    } catch (_: Exception) {
    }
}
