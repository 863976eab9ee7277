/*
 * A predicate that is true for any event of the right direction key, down or up.
 */
package com.galtato.app

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

private val rightArrowKeyFilter: (KeyEvent) -> Boolean = { it.key == Key.DirectionRight }
