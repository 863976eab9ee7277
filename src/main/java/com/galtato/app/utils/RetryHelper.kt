package com.galtato.app.utils

import java.io.IOException
import kotlinx.coroutines.delay

/** Retries a network call that fails with an I/O error, waiting longer before each new try. */
object RetryHelper {

    private const val ATTEMPTS = 3
    private const val FIRST_DELAY_MS = 500L

    /**
     * Runs [block] up to three times, 0.5 s then 1 s apart, while it throws an [IOException]; the
     * last failure is thrown. Any result, an unsuccessful Response included, is returned as it is.
     */
    suspend fun <T> retryWithExponentialBackoff(block: suspend () -> T): T {
        var delayMs = FIRST_DELAY_MS
        repeat(ATTEMPTS - 1) {
            try {
                return block()
            } catch (e: IOException) {
                delay(delayMs)
                delayMs *= 2
            }
        }
        return block()
    }
}
