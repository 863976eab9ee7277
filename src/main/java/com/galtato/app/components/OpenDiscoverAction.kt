/*
 * Click action that opens the discover screen, skipping the launch when the caller already is
 * DiscoverActivity.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.DiscoverActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenDiscoverAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Navigate to DiscoverActivity
        if (context !is DiscoverActivity) {
            val intent = Intent(context, DiscoverActivity::class.java)
            context.startActivity(intent)
            // Comes after startActivity so the transition is applied to the launch just requested.
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
