/*
 * Unwraps the selected type to its current string and hands runDiscoverLookup a setter that writes
 * the checking flag.
 */
package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

private suspend fun runLocalLookup(
    context: ComponentActivity,
    titleQuery: String,
    selectedType: MutableState<String>,
    isCheckingLocal: MutableState<Boolean>
) {
    runDiscoverLookup(
        context,
        titleQuery,
        selectedType.value,
        CheckingLocalSetter(isCheckingLocal)
    )
}
