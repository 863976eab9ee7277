/*
 * Opens a library screen and passes the library's id, name and type as extras, under fixed keys
 * that LibraryActivity must read back. Nothing happens when isCurrentLibrary is true. If the
 * caller is a LibraryActivity, it finishes itself first, so switching libraries replaces that
 * screen instead of stacking another one.
 */
package com.galtato.app.components

import android.content.Intent
import androidx.activity.ComponentActivity
import com.galtato.app.LibraryActivity
import com.galtato.app.network.Library
import com.galtato.app.utils.TransitionHelper

internal class OpenLibraryAction(
    private val isCurrentLibrary: Boolean,
    private val context: ComponentActivity,
    private val library: Library
) : () -> Unit {
    override fun invoke() {
        if (!isCurrentLibrary) {
            // Navigate to LibraryActivity with the library's id, name and type
            val intent = Intent(context, LibraryActivity::class.java).apply {
                putExtra("library_id", library.id)
                putExtra("library_name", library.name)
                putExtra("library_type", library.type)
            }
            // Finish current LibraryActivity if we're in one
            if (context is LibraryActivity) {
                // finish() only schedules teardown, so the startActivity call below still runs
                // from this context.
                context.finish()
            }
            context.startActivity(intent)
            TransitionHelper.applyForwardTransition(context)
        }
    }
}
