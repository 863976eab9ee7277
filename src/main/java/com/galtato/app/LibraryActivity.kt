/*
 * Reads three intent extras, falls back to defaults for the name and type, and hands the values to
 * LibraryScreen, which renders under the app theme on a full-size Surface painted with the theme
 * background.
 */
package com.galtato.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.galtato.app.components.AppNavigation
import com.galtato.app.ui.theme.GaltaToTheme

/**
 * Library browsing screen for a specific Plex library section.
 *
 * Wraps the screen in AppNavigation.
 * Receives library info via Intent extras; finishes if no library id is given.
 */
class LibraryActivity : SafeDpadActivity() {

    /**
     * Extra keys that launching code must use when filling the intent; the id is read as an Int,
     * the name and type as Strings.
     */
    companion object {
        const val EXTRA_LIBRARY_ID = "library_id"
        const val EXTRA_LIBRARY_NAME = "library_name"
        const val EXTRA_LIBRARY_TYPE = "library_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 is the missing-id value checked below, so an id passed as -1 is treated the same as
        // no id.
        val libraryId = intent.getIntExtra(EXTRA_LIBRARY_ID, -1)
        val libraryName = intent.getStringExtra(EXTRA_LIBRARY_NAME) ?: "Library"
        val libraryType = intent.getStringExtra(EXTRA_LIBRARY_TYPE) ?: "movie"

        // Returning right after finish keeps setContent from running.
        if (libraryId == -1) {
            finish()
            return
        }

        setContent {
            GaltaToTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppNavigation(
                        content = {
                            LibraryScreen(
                                libraryId = libraryId,
                                libraryName = libraryName,
                                libraryType = libraryType
                            )
                        }
                    )
                }
            }
        }
    }
}
