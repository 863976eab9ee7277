/*
 * Wraps a Boolean MutableState as a function that overwrites its value when invoked.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState

private class CheckingLocalSetter(
    private val isCheckingLocal: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isCheckingLocal.value = value
    }
}
