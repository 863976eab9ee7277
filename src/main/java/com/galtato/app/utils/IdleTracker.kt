package com.galtato.app.utils

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Global idle clock based on SystemClock.elapsedRealtime. [touch] records an
 * interaction and [idleMs] reports the time since the last one.
 *
 * [screensaverVisible] holds whether the screensaver is shown;
 * [wake] clears it AND resets the idle clock.
 */
object IdleTracker {
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    const val SCREENSAVER_AFTER_MS = 2 * 60 * 1000L

    /**
     * Volatile makes a touch from one thread visible to idleMs on another.
     */
    @Volatile
    var lastInteractionMs: Long = SystemClock.elapsedRealtime()
        private set

    val screensaverVisible: MutableState<Boolean> = mutableStateOf(false)

    fun touch() {
        lastInteractionMs = SystemClock.elapsedRealtime()
    }

    /**
     * elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes cannot skew
     * this.
     */
    fun idleMs(): Long = SystemClock.elapsedRealtime() - lastInteractionMs

    fun wake() {
        touch()
        screensaverVisible.value = false
    }
}
