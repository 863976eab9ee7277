/*
 * Checks the server for a newer app release and shows a dismissible banner about it.
 * checkForUpdate fetches the latest release and reads the installed versionName. It passes the
 * release to its callback only when isNewerVersion says it is newer. UpdateBanner shows the
 * version and optional notes, and its Dismiss button only calls back.
 */
package com.galtato.app

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtato.app.network.ApiClient
import com.galtato.app.network.AppUpdate
import com.galtato.app.ui.theme.HearthColors

/** Tells that a newer version of the app is out; Dismiss hides it. */
@Composable
fun UpdateBanner(update: AppUpdate, onDismiss: () -> Unit) {
    // The outer padding comes before the background, so the rounded panel is inset 48dp from the
    // sides; the padding after it spaces the text inside the panel.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp, vertical = 16.dp)
            .background(HearthColors.Surface2, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Weight 1 gives the text all leftover width, pushing the button to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text("Version ${update.version} is available", color = HearthColors.Text, fontWeight = FontWeight.Bold)
            update.releaseNotes?.let { Text(it, color = HearthColors.Muted, fontSize = 13.sp) }
        }
        Button(
            onClick = onDismiss,
            colors = ButtonDefaults.buttonColors(containerColor = HearthColors.Line, contentColor = HearthColors.Text),
        ) {
            Text("Dismiss")
        }
    }
}

/** Hands the server's latest release to [onUpdate] when it is newer than the installed app. */
suspend fun checkForUpdate(context: Context, onUpdate: (AppUpdate) -> Unit) {
    try {
        // An empty body or a missing versionName ends the check quietly, without calling onUpdate.
        val latest = ApiClient.apiService.checkForUpdate().body() ?: return
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: return
        if (isNewerVersion(latest.version, installed)) onUpdate(latest)
    } catch (e: Exception) {
        // Network failures and a failed package lookup are only logged as warnings; the caller
        // hears nothing.
        Log.w("GaltaTo", "Update check failed", e)
    }
}

/** Compares dotted version numbers part by part, a missing part counting as 0: "1.10" > "1.9". */
internal fun isNewerVersion(candidate: String, installed: String): Boolean {
    // A part that is not a plain number counts as 0, so 2-beta reads as 0.
    val a = candidate.split('.').map { it.toIntOrNull() ?: 0 }
    val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrElse(i) { 0 }
        val y = b.getOrElse(i) { 0 }
        // The first differing part decides: 1.10 against 1.9 gives [1,10] and [1,9], which are
        // equal at index 0, and 10 > 9 at index 1 gives true.
        if (x != y) return x > y
    }
    // Equal versions, including 2 against 2.0, are not newer.
    return false
}
