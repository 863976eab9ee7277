/*
 * Shows a long toast containing the failed connection's exception message.
 */
package com.galtato.app

import android.widget.Toast

internal suspend fun showConnectionFailure(context: SearchActivity, e: Exception) {
    Toast.makeText(context, "❌ Connection failed: ${e.message}", Toast.LENGTH_LONG).show()
}
