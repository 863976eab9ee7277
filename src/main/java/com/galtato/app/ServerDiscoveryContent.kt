/*
 * Composable wrapper that shows the server discovery screen for the activity it holds and sends
 * instance selection and logout back to that activity.
 */
package com.galtato.app

import androidx.compose.runtime.Composable

internal class ServerDiscoveryContent(private val activity: ServerDiscoveryActivity) {
    @Composable
    operator fun invoke() {
        // The !! throws if accessToken is null, so it must be set before this composes.
        val token = activity.accessToken!!
        with(activity) {
            ServerDiscoveryScreen(
                accessToken = token,
                onInstanceSelected = { instance -> saveAndNavigateToMain(instance) },
                onLogout = { logout() },
            )
        }
    }
}
