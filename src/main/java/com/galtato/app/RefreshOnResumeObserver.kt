/*
 * Lifecycle observer that turns resume events into increments of a shared Compose state counter.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Bumps the refresh counter every time the owner resumes.
internal class RefreshOnResumeObserver(
    private val refreshCountState: MutableState<Int>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Other events are ignored; registering on an already resumed owner replays ON_RESUME,
        // adding one at once.
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshCountState.value = refreshCountState.value + 1
        }
    }
}
