/*
 * Builds the lazy list body for server discovery: one card for each instance in a shared mutable
 * state, then a logout button. Being a function over LazyListScope, an instance can be passed
 * directly as LazyColumn content.
 */
package com.galtato.app

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.galtato.app.network.InstanceInfo

internal class ServerDiscoveryLazyContent(
    private val instances: MutableState<List<InstanceInfo>>,
    private val activity: ServerDiscoveryActivity,
    private val onInstanceSelected: (InstanceInfo) -> Unit,
    private val firstCardFocus: FocusRequester,
    private val onLogout: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once, and every card gets this same list along with the state holder.
        val instanceList = instances.value
        lazyColumn.items(instanceList) { instance ->
            ServerDiscoveryInstanceCard(
                instanceList,
                activity,
                onInstanceSelected,
                firstCardFocus,
                instances,
                instance,
            )
        }

        // A single trailing item, so the logout button comes after the last card and still appears
        // when the list is empty.
        lazyColumn.item {
            ServerDiscoveryLogoutButton(
                onLogout,
            )
        }
    }
}
