/*
 * Tears down the trailer overlay whenever its lifecycle owner pauses. It stops the page, removes
 * the wrapper from the content view, destroys the WebView and clears both shared state holders.
 */
package com.galtato.app

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class OverlayLifecycleObserver(
    private val overlayWebView: MutableState<WebView?>,
    private val overlayWrapperView: MutableState<FrameLayout?>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_PAUSE acts; other events leave the overlay alone, and this observer never
        // rebuilds an overlay it has removed.
        if (event == Lifecycle.Event.ON_PAUSE) {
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
}
