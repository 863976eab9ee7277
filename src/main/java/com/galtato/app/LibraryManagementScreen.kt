package com.galtato.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtato.app.network.ApiClient
import com.galtato.app.network.Library
import com.galtato.app.ui.theme.HearthColors
import com.galtato.app.utils.ErrorHandler
import kotlinx.coroutines.launch

/** The instance's libraries with their counts and sizes, each with a Scan that reports what the server found. */
@Composable
fun LibraryManagementScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var libraries by remember { mutableStateOf<List<Library>>(emptyList()) }
    var message by remember { mutableStateOf<String?>(null) }
    var reloads by remember { mutableStateOf(0) }

    LaunchedEffect(reloads) {
        try {
            val response = ApiClient.apiService.getLibraries()
            if (response.isSuccessful) libraries = response.body() ?: emptyList()
            else message = "Couldn't load libraries: the server answered ${response.code()}."
        } catch (e: Exception) {
            message = ErrorHandler.getContextualError(context, e, "load libraries")
        }
    }

    fun scan(library: Library) = scope.launch {
        message = "Scanning ${library.name}…"
        message = try {
            val response = ApiClient.apiService.scanLibrary(library.id)
            val answer = response.body()
            if (response.isSuccessful && answer != null) {
                reloads++
                val count = (answer["media_count"] as? Number)?.toInt()
                val size = (answer["total_size_bytes"] as? Number)?.toLong()
                listOfNotNull("Scan of ${library.name}: ${answer["status"] ?: "done"}", count?.let { itemCount(it) }, size?.let { formatSize(it) })
                    .joinToString(", ")
            } else {
                "Scan of ${library.name} failed: the server answered ${response.code()}."
            }
        } catch (e: Exception) {
            ErrorHandler.getContextualError(context, e, "scan ${library.name}")
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(HearthColors.Ink).padding(40.dp)) {
        Text("Libraries", color = HearthColors.Text, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        message?.let { Text(it, color = HearthColors.Kicker, modifier = Modifier.padding(top = 12.dp)) }
        LazyColumn(modifier = Modifier.padding(top = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(libraries, key = { it.id }) { library ->
                Row(
                    modifier = Modifier.background(HearthColors.Surface, RoundedCornerShape(12.dp)).padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.width(560.dp)) {
                        Text(library.name, color = HearthColors.Text, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        Text("${library.type} · ${library.path}", color = HearthColors.Muted, fontSize = 13.sp)
                        val stats = listOfNotNull(library.mediaCount?.let { itemCount(it) }, library.totalSizeBytes?.let { formatSize(it) })
                        if (stats.isNotEmpty()) Text(stats.joinToString(" · "), color = HearthColors.Kicker, fontSize = 13.sp)
                    }
                    Button(
                        onClick = { scan(library) },
                        colors = ButtonDefaults.buttonColors(containerColor = HearthColors.Ember, contentColor = HearthColors.Ink),
                    ) {
                        Text("Scan")
                    }
                }
            }
        }
    }
}

private fun itemCount(count: Int) = if (count == 1) "1 item" else "$count items"

/** Bytes in the largest unit (B, KB, MB, GB, TB; 1024 each) that keeps the number at 1 or more, with one decimal. */
internal fun formatSize(bytes: Long): String {
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else "%.1f %s".format(java.util.Locale.US, value, units[unit])
}
