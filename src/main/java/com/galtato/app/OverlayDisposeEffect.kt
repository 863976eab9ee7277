package com.galtato.app

import android.webkit.WebView
import android.widget.FrameLayout

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * Tears down the trailer overlay when the lifecycle pauses or the effect leaves composition.
 */
fun MainActivity.overlayDisposeEffectScope(
    lifecycleOwner: LifecycleOwner,
    overlayWebView: MutableState<WebView?>,
    overlayWrapperView: MutableState<FrameLayout?>,
): (DisposableEffectScope) -> DisposableEffectResult = { _ ->
    val observer = OverlayLifecycleObserver(overlayWebView, overlayWrapperView)
    lifecycleOwner.lifecycle.addObserver(observer)
    OverlayDisposableEffect(lifecycleOwner, observer, overlayWebView, overlayWrapperView)
}
