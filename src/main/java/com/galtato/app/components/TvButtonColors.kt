package com.galtato.app.components

import androidx.compose.ui.graphics.Color

/** Normalized colors for TV buttons. */
data class TvButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val disabledContainerColor: Color,
    val disabledContentColor: Color
)
