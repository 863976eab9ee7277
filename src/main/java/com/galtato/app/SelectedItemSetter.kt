/*
 * Binds one item to a nullable state; calling it marks that item as selected for action.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import com.galtato.app.network.TrendingItem

private class SelectedItemSetter(
    private val item: TrendingItem,
    private val selectedItemForAction: MutableState<TrendingItem?>
) : () -> Unit {
    override fun invoke() {
        selectedItemForAction.value = item
    }
}
