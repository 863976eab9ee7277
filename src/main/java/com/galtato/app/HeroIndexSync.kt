/*
 * Copies the carousel's currently active item index into the shared hero index state through
 * setHeroActiveIndex.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.tv.material3.CarouselState

fun heroIndexSync(
    carouselState: CarouselState,
    heroActiveIndex: MutableState<Int>,
) {
    setHeroActiveIndex(heroActiveIndex, carouselState.activeItemIndex)
}
