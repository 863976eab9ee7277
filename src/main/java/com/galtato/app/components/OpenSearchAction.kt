/*
 * Click action that opens the search screen, skipping the launch when the caller already is
 * SearchActivity.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.SearchActivity
import com.galtato.app.utils.TransitionHelper

internal class OpenSearchAction(private val context: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Navigate to SearchActivity
        if (context !is SearchActivity) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
            // Comes after startActivity so the transition is applied to the launch just requested.
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
