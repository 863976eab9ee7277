package com.galtato.app.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.Color

/** Remember a [TrackedFocusRequester] for the lifetime of the call site. */
@Composable
fun rememberTrackedFocusRequester(): TrackedFocusRequester = remember { TrackedFocusRequester() }

/**
 * Attach a [TrackedFocusRequester] to this node via [Modifier.focusRequester]
 * and maintain its [TrackedFocusRequester.isAttached] count on attach/detach.
 */
@Composable
fun Modifier.trackedFocusRequester(tracked: TrackedFocusRequester): Modifier {
    // The flag flips in the effect phase, after composition, so it reads false until the next
    // recomposition. Passing a different requester detaches the old one first.
    DisposableEffect(tracked) {
        tracked.onAttach()
        onDispose { tracked.onDetach() }
    }
    return focusRequester(tracked.requester)
}

/**
 * Remember a fresh [TrackedFocusRequester] together with a derived state of
 * [firstVisibleIndex]; the result is rebuilt only when the requester changes.
 */
@Composable
fun rememberFirstVisibleFocus(firstVisibleIndex: () -> Int): FirstVisibleFocus {
    val tracked = rememberTrackedFocusRequester()
    /**
     * The first lambda is kept for good; it must read snapshot state, or the value never updates.
     */
    val indexState = remember { derivedStateOf { firstVisibleIndex() } }
    /**
     * tracked is itself remembered, so this is built once per call site.
     */
    return remember(tracked) { FirstVisibleFocus(tracked, indexState) }
}

/** Shared focus trap for modal dialogs on TV. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.tvDialogTrap(): Modifier = this
    // Focus may not leave the dialog.
    .focusProperties { exit = { FocusRequester.Cancel } }
    .focusTarget()

/**
 * Shared modal dialog shell for TV. Each call site still owns its card; this
 * owns the fullscreen scrim, BACK binding and focus trap.
 */
@Composable
fun TvDialog(
    onDismiss: () -> Unit,
    restoreFocusTo: FocusRequester? = null,
    scrim: Color = Color.Black.copy(alpha = 0.85f),
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    TvDialogEffects(onDismiss = onDismiss, restoreFocusTo = restoreFocusTo)
    Box(
        modifier
            .fillMaxSize()
            .tvDialogTrap()
            .background(scrim),
    ) { content() }
}

/**
 * Shared dialog focus behavior for app surfaces that draw their own scrim:
 * BACK dismisses, and focus returns to [restoreFocusTo] when the dialog leaves.
 */
@Composable
fun TvDialogEffects(
    onDismiss: () -> Unit,
    restoreFocusTo: FocusRequester? = null,
) {
    // The most recently registered enabled handler wins, so while the dialog is composed BACK goes
    // to onDismiss instead of the screen beneath.
    BackHandler(onBack = onDismiss)

    // Keyed on Unit, so this never restarts: the onDispose block keeps the restoreFocusTo from the
    // first composition, and later values are ignored.
    DisposableEffect(Unit) {
        onDispose {
            // A requester whose node has already left may throw on requestFocus; the failure is
            // dropped so dismissal still completes.
            restoreFocusTo?.let { focusRequester ->
                try { focusRequester.requestFocus() } catch (_: Exception) {}
            }
        }
    }
}
