/*
 * Calls onCategorySelected with the stored name each time focus lands on the item; losing focus
 * does nothing.
 */
package com.galtato.app

import androidx.compose.ui.focus.FocusState

internal class CategorySidebarFocusHandler(private val onCategorySelected: (String) -> Unit, private val name: String) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        if (it.isFocused) onCategorySelected(name)
    }
}
