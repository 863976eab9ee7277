package com.galtato.app.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** Loads an artwork image URL; while it loads, or when it fails, nothing is drawn behind. */
@Composable
fun TmdbImage(
    path: String,
    contentDescription: String?,
    contentScale: ContentScale,
    modifier: Modifier = Modifier,
) {
    AsyncImage(model = path, contentDescription = contentDescription, contentScale = contentScale, modifier = modifier)
}
