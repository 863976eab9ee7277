/*
 * Returns to the main screen from any other activity, then applies the forward transition; when
 * the caller is MainActivity it does nothing.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.MainActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenMainAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Navigate to MainActivity
        if (context !is MainActivity) {
            val intent = Intent(context, MainActivity::class.java)
            // With CLEAR_TOP, a MainActivity already in the task is brought forward and the
            // activities above it are finished.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
