/*
 * A DisposableEffect result that removes the observer from the owner's lifecycle when the effect
 * is disposed.
 */
package com.galtato.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {

        lifecycleOwner.lifecycle.removeObserver(observer)

    }

}
