/*
 * Downloads an update APK and streams its progress percentage into Compose state. It then either
 * hands the file to the installer or marks the update as failed. Focus is moved back to the update
 * item after each state change.
 */
package com.galtato.app

import android.content.Context
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun downloadAndInstallUpdate(
    updateItemFocus: FocusRequester,
    context: Context,
    url: String,
    downloadProgress: androidx.compose.runtime.MutableState<Int>,
    updateState: androidx.compose.runtime.MutableState<UpdateState?>
) {
    // There is a short pause before the first focus request. Focus errors are swallowed so they
    // can never abort the download.
    delay(150)
    try { updateItemFocus.requestFocus() } catch (_: Exception) { }
    val file = com.galtato.app.utils.UpdateManager.downloadApk(context, url) { progress ->
        downloadProgress.value = progress
    }
    // A null file means the download failed, so the state becomes Error instead of ReadyToInstall.
    if (file != null) {
        updateState.value = UpdateState.ReadyToInstall
        try { updateItemFocus.requestFocus() } catch (_: Exception) { }
        com.galtato.app.utils.UpdateManager.installApk(context, file)
    } else {
        updateState.value = UpdateState.Error
        try { updateItemFocus.requestFocus() } catch (_: Exception) { }
    }
}
