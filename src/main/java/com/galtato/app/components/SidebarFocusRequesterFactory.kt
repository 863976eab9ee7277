/*
 * Supplies a new, unshared FocusRequester each time it is invoked.
 */
package com.galtato.app.components

import androidx.compose.ui.focus.FocusRequester

internal object SidebarFocusRequesterFactory : () -> FocusRequester {
    override fun invoke(): FocusRequester = FocusRequester()
}
