package com.galtato.app

import android.os.Bundle
import androidx.activity.compose.setContent

class DiscoverActivity : SafeDpadActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Unlike LibraryActivity, this content is not wrapped in GaltaToTheme or a Surface.
        setContent {
            DiscoverScreen()
        }
    }
}
