/*
 * Ends the trailer overlay effect by unregistering its lifecycle observer, then tearing down any
 * WebView overlay and clearing both shared state holders.
 */
package com.galtato.app

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class OverlayDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val overlayWebView: MutableState<WebView?>,
    private val overlayWrapperView: MutableState<FrameLayout?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer first stops pause events from reaching an effect that has left
        // composition.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // This is the same teardown as the pause observer: blank the page, detach the wrapper from
        // the content view, then destroy. Clearing the state afterwards keeps later teardowns from
        // touching a destroyed WebView.
        overlayWebView.value?.let { wv ->
            wv.stopLoading()
            wv.loadUrl("about:blank")
            val wrapper = wv.parent as? ViewGroup
            (wrapper?.parent as? ViewGroup)?.removeView(wrapper)
            wv.destroy()
        }
        overlayWebView.value = null
        overlayWrapperView.value = null
    }
}
