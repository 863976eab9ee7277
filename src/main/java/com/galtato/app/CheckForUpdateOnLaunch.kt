/*
 * Asks UpdateManager for a newer release and publishes the result to three Compose states: the
 * release, the update state and whether the update dialog is shown.
 */
package com.galtato.app

import android.content.Context

private suspend fun checkForUpdateOnLaunch(
    context: Context,
    availableUpdate: androidx.compose.runtime.MutableState<com.galtato.app.network.AppUpdate?>,
    updateState: androidx.compose.runtime.MutableState<UpdateState?>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    val release = com.galtato.app.utils.UpdateManager.checkForUpdate()
    if (release != null) {
        availableUpdate.value = release
        updateState.value = UpdateState.Available
        showUpdateDialog.value = true
    } else {
        updateState.value = UpdateState.NoUpdate
    }
    // This runs in both branches, so a check that finds no update is recorded too.
    com.galtato.app.utils.UpdateManager.markUpdateChecked(context)
}
