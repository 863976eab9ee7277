/*
 * Hosts the library management screen as Compose content, inside an activity that survives D-pad
 * key-dispatch exceptions.
 */
package com.galtato.app

import android.os.Bundle
import androidx.activity.compose.setContent

class LibraryManagementActivity : SafeDpadActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LibraryManagementScreen()
        }
    }
}
