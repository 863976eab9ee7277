/*
 * Turns a no-argument callback into selecting the stored category name.
 */
package com.galtato.app

internal class CategorySidebarSelectAction(private val onCategorySelected: (String) -> Unit, private val name: String) : () -> Unit {
    override fun invoke() {
        onCategorySelected(name)
    }
}
