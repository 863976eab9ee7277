/*
 * Click action that opens the channels screen from any other activity; when the caller already is
 * ChannelsActivity it does nothing.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.ChannelsActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenChannelsAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Navigate to ChannelsActivity
        if (context !is ChannelsActivity) {
            val intent = Intent(context, ChannelsActivity::class.java)
            context.startActivity(intent)
            // Runs after startActivity so the transition is applied to the launch just requested.
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
