/*
 * Fetches external details, picks a YouTube trailer or teaser, and opens TrailerActivity with it;
 * each failure ends in a short toast.
 */
package com.galtato.app

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.galtato.app.network.ApiClient
import com.galtato.app.network.TrendingItem
import com.galtato.app.utils.TransitionHelper

private suspend fun loadTrailer(
    item: TrendingItem,
    context: ComponentActivity,
    selectedType: MutableState<String>
) {
    try {
        // Any type other than exactly "movie" goes to the TV endpoint.
        val res = if (selectedType.value == "movie") {
            ApiClient.apiService.getMovieExternalDetails(item.id)
        } else {
            ApiClient.apiService.getTvExternalDetails(item.id)
        }

        if (res.isSuccessful) {
            val body = res.body()
            // The body is read as loosely typed maps: a missing or mistyped videos or results
            // entry leaves results null, giving the no-trailer toast.
            val videos = body?.get("videos") as? Map<*, *>
            val results = videos?.get("results") as? List<*>

            var trailerKey: String? = null
            if (results != null) {
                for (v in results) {
                    val map = v as? Map<*, *> ?: continue
                    val type = map["type"] as? String
                    val site = map["site"] as? String
                    val key = map["key"] as? String

                    // The first YouTube entry typed Trailer or Teaser wins, so list order decides;
                    // a match with no key still stops the search.
                    if (site == "YouTube" && (type == "Trailer" || type == "Teaser")) {
                        trailerKey = key
                        break
                    }
                }
            }

            // Null and empty keys are both rejected here.
            if (!trailerKey.isNullOrEmpty()) {
                val intent = Intent(context, TrailerActivity::class.java)
                intent.putExtra("youtube_key", trailerKey)
                // Uses title first, then name, so either kind of item gets a caption.
                intent.putExtra("title", item.title ?: item.name ?: "")
                context.startActivity(intent)
                TransitionHelper.applyForwardTransition(context)
            } else {
                Toast.makeText(context, "No trailer available on YT", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Failed to load trailer details", Toast.LENGTH_SHORT).show()
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error toast.
        throw e
    } catch (e: Exception) {
        // Any other thrown exception is logged and shown as a connection failure.
        Log.e("DiscoverActivity", "Error loading trailer", e)
        Toast.makeText(context, "Failed to connect to media server", Toast.LENGTH_SHORT).show()
    }
}
