package com.galtato.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galtato.app.components.BackgroundArtRotation

/** The home screen's backdrop: the given backdrops rotating behind the rows. */
@Composable
fun AmbientBackground(backdropUrls: List<String>) {
    BackgroundArtRotation(backdropUrls = backdropUrls, modifier = Modifier.fillMaxSize())
}
