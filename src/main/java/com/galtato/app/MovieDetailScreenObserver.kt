package com.galtato.app

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class MovieDetailScreenObserver(
    private val refreshCountState: MutableState<Int>,
) : LifecycleEventObserver {
    // Each resume bumps the refresh counter so the details are loaded again.
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // An observer added to an already resumed owner receives ON_RESUME at once, so
        // registration itself also bumps the counter.
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshCountState.value++
        }
    }
}
