/*
 * Click action that opens the live TV screen, doing nothing when the caller is already a
 * LiveTvActivity.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.LiveTvActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenLiveTvAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Navigate to LiveTvActivity
        if (context !is LiveTvActivity) {
            val intent = Intent(context, LiveTvActivity::class.java)
            context.startActivity(intent)
            // Comes after startActivity so the transition is applied to the launch just requested.
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
