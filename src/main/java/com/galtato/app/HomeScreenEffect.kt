/*
 * Each run builds a RefreshOnResumeObserver over the shared counter and registers it on the
 * owner's lifecycle.
 */
package com.galtato.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

internal class HomeScreenEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val refreshCountState: MutableState<Int>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = RefreshOnResumeObserver(refreshCountState)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Pairs removal with this run's observer; otherwise reruns would stack observers, each
        // incrementing the counter.
        return HomeScreenDisposable(lifecycleOwner, observer)
    }
}
