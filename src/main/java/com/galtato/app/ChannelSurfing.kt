package com.galtato.app

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtato.app.network.ApiClient
import com.galtato.app.network.ShuffleItem
import com.galtato.app.utils.ErrorHandler
import kotlin.random.Random

/**
 * Asks the instance for a random item of the chosen type ("any" sends none) from the chosen
 * libraries (none chosen sends none, meaning all) and opens the player on it, dropped in mid-stream.
 * A failure is told in a toast. The button is released either way.
 */
internal suspend fun ChannelsActivity.runSurfing(
    selectedType: String,
    selectedLibraryIds: Set<Int>,
    setIsStarting: (Boolean) -> Unit,
) {
    val mediaType = selectedType.takeUnless { it == "any" }
    val libraryIds = selectedLibraryIds.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(",")
    try {
        val response = ApiClient.apiService.shuffleNext(mediaType, libraryIds)
        val item = response.body()
        when {
            !response.isSuccessful -> toast("Couldn't start channels: the server answered ${response.code()}.")
            item == null -> toast("Nothing to play for these choices.")
            else -> startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra(PlayerActivity.EXTRA_ITEM_IDS, arrayListOf(item.id))
                    .putExtra(PlayerActivity.EXTRA_ITEM_TYPE, item.type)
                    .putExtra(PlayerActivity.EXTRA_START_MS, midStreamStartMs(item))
                    .putExtra(PlayerActivity.EXTRA_SURF_MEDIA_TYPE, mediaType)
                    .putExtra(PlayerActivity.EXTRA_SURF_LIBRARY_IDS, libraryIds)
            )
        }
    } catch (e: Exception) {
        toast(ErrorHandler.getContextualError(this, e, "start channels"))
    }
    setIsStarting(false)
}

private fun ChannelsActivity.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

/** A random point between 10% and 60% of the item's length; the start when its length is unknown. */
internal fun midStreamStartMs(item: ShuffleItem): Long {
    val lengthMs = (item.duration ?: return 0L) * 60_000L
    return if (lengthMs <= 0L) 0L else Random.nextLong(lengthMs / 10, lengthMs * 6 / 10)
}

@Composable
internal fun StartButtonContent(isStarting: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (isStarting) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
            Spacer(Modifier.width(12.dp))
        }
        Text(if (isStarting) "Tuning in…" else "Start", fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun FilterChipContent(selected: Boolean, label: String) {
    Text(if (selected) "✓ $label" else label, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
}
