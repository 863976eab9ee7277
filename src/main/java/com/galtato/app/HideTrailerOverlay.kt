/*
 * When the menu is expanded, tears down the trailer overlay: both trailer flags go false, the
 * overlay WebView is stopped and blanked, its wrapper is removed from that wrapper's parent, and
 * both state holders are nulled; with the menu collapsed nothing changes.
 */
package com.galtato.app

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState

fun hideTrailerOverlay(
    isMenuExpanded: MutableState<Boolean>,
    overlayWebView: MutableState<WebView?>,
    overlayWrapperView: MutableState<FrameLayout?>,
    trailerPlaying: MutableState<Boolean>,
    trailerPending: MutableState<Boolean>,
) {
    if (isMenuExpanded.value) {
        setTrailerPlaying(trailerPlaying, false)
        setTrailerPending(trailerPending, false)
        overlayWebView.value?.let { wv ->
            wv.stopLoading()
            wv.loadUrl("about:blank")
            (wv.parent as? ViewGroup)?.let { parent ->
                (parent.parent as? ViewGroup)?.removeView(parent)
            }
            // Destroyed only after its wrapper has left the view hierarchy.
            wv.destroy()
        }
        overlayWebView.value = null
        overlayWrapperView.value = null
    }
}
