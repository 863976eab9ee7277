/*
 * Lets page JavaScript report a trailer error, after which the trailer flags are cleared, the
 * WebView is blanked and destroyed, its wrapper is removed, and the overlay state is nulled, as
 * hideTrailerOverlay does but without the menu check.
 */
package com.galtato.app

import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState

class TrailerErrorBridge(
    private val webView: WebView,
    private val overlayWebView: MutableState<WebView?>,
    private val overlayWrapperView: MutableState<FrameLayout?>,
    private val trailerPlaying: MutableState<Boolean>,
    private val trailerPending: MutableState<Boolean>
) {
    @JavascriptInterface
    fun onError() {
        // JavaScript bridge calls arrive off the main thread, so the teardown is posted to the
        // view's UI thread.
        webView.post {
            setTrailerPlaying(trailerPlaying, false)
            setTrailerPending(trailerPending, false)
            webView.stopLoading()
            webView.loadUrl("about:blank")
            (webView.parent as? ViewGroup)?.let { parent ->
                (parent.parent as? ViewGroup)?.removeView(parent)
            }
            webView.destroy()
            overlayWebView.value = null
            overlayWrapperView.value = null
        }
    }
}
