package com.galtato.app

import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

/**
 * Records the carousel's window Y position and moves the overlay wrapper along with it.
 */
fun MainActivity.overlayPositionListener(
    overlayWrapperView: MutableState<FrameLayout?>,
    carouselYOffsetState: MutableState<Float>,
): (LayoutCoordinates) -> Unit = { coordinates ->
    val yPos = coordinates.positionInWindow().y
    carouselYOffsetState.value = yPos
    overlayWrapperView.value?.translationY = yPos
}
