/*
 * Suspends while the given requester asks its attached layout to scroll into view; it must be
 * called from a coroutine.
 */
package com.galtato.app

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

@OptIn(ExperimentalFoundationApi::class)
suspend fun bringIntoViewEffect(bringIntoViewRequester: BringIntoViewRequester) {
    bringIntoViewRequester.bringIntoView()
}
