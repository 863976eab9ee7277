/*
 * Click action that opens settings unless the caller is already SettingsActivity, then applies the
 * forward transition.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.SettingsActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenSettingsAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        if (context !is SettingsActivity) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivity(intent)
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
