/*
 * Captures one trending item, so invoking this no-argument function stores it as the focused item.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import com.galtato.app.network.TrendingItem

internal class FocusedItemSetter(
    private val item: TrendingItem,
    private val focusedItem: MutableState<TrendingItem?>
) : () -> Unit {
    override fun invoke() {
        focusedItem.value = item
    }
}
