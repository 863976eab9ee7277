package com.galtato.app.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

/**
 * Tracks whether a [FocusRequester] is actually attached to a focusable node.
 * [androidx.compose.ui.focus.focusRequester] binds a FocusRequester to a
 * specific modifier node; calling `requestFocus()` with no node bound crashes
 * with `IllegalStateException`. Use [isAttached] to guard, or
 * [orDefault]/[requestFocusSafely] for the common case.
 */
@Stable
class TrackedFocusRequester {
    val requester = FocusRequester()

    /**
     * A count rather than a flag: if a new node attaches before the old one detaches, the count
     * stays positive. Being state, readers of isAttached recompose.
     */
    private var attachCount by mutableStateOf(0)

    val isAttached: Boolean get() = attachCount > 0

    internal fun onAttach() { attachCount++ }
    /**
     * Clamping keeps an unmatched detach from leaving the count negative, which would hide the
     * next attach.
     */
    internal fun onDetach() { attachCount = (attachCount - 1).coerceAtLeast(0) }

    /** The raw [requester] when it is attached to a node, otherwise the
     *  framework sentinel [FocusRequester.Default]. */
    fun orDefault(): FocusRequester =
        if (isAttached) requester else FocusRequester.Default

    /** Calls `requester.requestFocus()` only when a node is currently
     *  attached. Returns `true` if focus was requested, `false` if it was
     *  skipped (nothing is registered against this requester) or failed. */
    fun requestFocusSafely(): Boolean {
        if (!isAttached) return false
        // Even when attached, requestFocus may throw; that case is reported as false.
        return try {
            requester.requestFocus()
            true
        } catch (_: Exception) {
            false
        }
    }
}
