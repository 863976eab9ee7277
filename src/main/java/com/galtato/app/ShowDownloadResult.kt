/*
 * Shows a long toast saying whether the download request succeeded, or giving the server's error
 * text.
 */
package com.galtato.app

import android.widget.Toast
import retrofit2.Response

internal suspend fun showDownloadResult(response: Response<Map<String, Any>>, context: SearchActivity) {
    if (response.isSuccessful) {
        Toast.makeText(context, "📥 Download successfully dispatched to server!", Toast.LENGTH_LONG).show()
    } else {
        // Falls back to "Unknown error" when the response carries no error body.
        val errStr = response.errorBody()?.string() ?: "Unknown error"
        Toast.makeText(context, "⚠️ Request failed: $errStr", Toast.LENGTH_LONG).show()
    }
}
