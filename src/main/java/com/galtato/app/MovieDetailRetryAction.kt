package com.galtato.app

import androidx.compose.runtime.MutableState

/**
 * Reset the error and bump the refresh counter so the details are loaded again.
 */
private class MovieDetailRetryAction(
    private val errorMessageState: MutableState<String?>,
    private val refreshCountState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // The loader never clears the error itself, so it is reset here before reloading.
        errorMessageState.value = null
        refreshCountState.value++
    }
}
