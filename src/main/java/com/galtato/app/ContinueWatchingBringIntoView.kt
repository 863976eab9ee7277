/*
 * Wraps a BringIntoViewRequester so a caller can suspend until the requester's attached content is
 * scrolled into view.
 */
package com.galtato.app

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

@OptIn(ExperimentalFoundationApi::class)
internal class ContinueWatchingBringIntoView(private val requester: BringIntoViewRequester) {
    suspend operator fun invoke() = requester.bringIntoView()
}
