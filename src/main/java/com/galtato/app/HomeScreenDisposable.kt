/*
 * Disposal result that detaches the given observer from the owner's lifecycle when the effect
 * ends.
 */
package com.galtato.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class HomeScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Needs the exact instance that was added.
     */
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
