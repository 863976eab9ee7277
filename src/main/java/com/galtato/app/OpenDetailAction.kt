/*
 * Click handler that opens the detail screen for one media item, picking the TV-show screen when
 * libraryType is "tv" and the movie screen otherwise.
 */
package com.galtato.app

import android.content.Intent
import androidx.activity.ComponentActivity

import com.galtato.app.network.MediaItem
import com.galtato.app.utils.TransitionHelper

class OpenDetailAction(
    private val libraryType: String?,
    private val context: ComponentActivity,
    private val item: MediaItem,
) : () -> Unit {
    override fun invoke() {
        // A null or any other library type falls through to the movie screen; both screens receive
        // the item id under "media_id".
        val intent = if (libraryType == "tv") {
            Intent(context, TvShowDetailActivity::class.java).apply {
                putExtra("media_id", item.id)
            }
        } else {
            Intent(context, MovieDetailActivity::class.java).apply {
                putExtra("media_id", item.id)
            }
        }
        context.startActivity(intent)
        TransitionHelper.applyForwardTransition(context)
    }
}
