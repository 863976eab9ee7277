/*
 * Builds the muted, autoplaying hero trailer as a native WebView layered over the activity's
 * content, and replaces any overlay already held in the shared state. Each call first tears down
 * the previous WebView and its wrapper. Then, only when a trailer should play and the active
 * carousel item has a trailer key, it renders an HTML page that embeds the video with the item's
 * title, year, rating and description. The page reports load errors back through a JavaScript
 * bridge, which removes the overlay and clears the playing and pending flags. The new WebView and
 * wrapper are stored in the two MutableState holders, so lifecycle and disposal code can tear them
 * down later.
 */
package com.galtato.app

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.tv.material3.CarouselState

import com.galtato.app.network.MediaItem

/**
 * Replaces the hero trailer overlay with a new WebView for the active carousel item,
 * shown above the content view and faded in after a delay.
 */
suspend fun MainActivity.loadTrailerOverlay(
    overlayWebView: MutableState<WebView?>,
    overlayWrapperView: MutableState<FrameLayout?>,
    carouselState: CarouselState,
    activity: Activity?,
    density: Density,
    // Whether a trailer is currently playing
    trailerPlayingState: MutableState<Boolean>,
    featuredItemsState: MutableState<List<MediaItem>>,
    trailerPendingState: MutableState<Boolean>,
    // Carousel Y offset used for translationY on the wrapper
    carouselYOffsetState: MutableState<Float>,
    isMenuExpanded: MutableState<Boolean>
) {
    // Clean up any previous overlay
    overlayWebView.value?.let { wv ->
        wv.stopLoading()
        // Blanking the page before destroying the WebView halts the playing video and its audio.
        wv.loadUrl("about:blank")
        // The WebView's parent is the wrapper FrameLayout added below, so removing the wrapper
        // from the content view detaches both.
        val wrapper = wv.parent as? ViewGroup
        (wrapper?.parent as? ViewGroup)?.removeView(wrapper)
        wv.destroy()
    }
    // Both holders are cleared even when nothing was held, so each early return below leaves no
    // stale references.
    overlayWebView.value = null
    overlayWrapperView.value = null
    // With trailers off, the call ends right after cleanup, so it also serves to hide the overlay.
    if (!trailerPlayingState.value) return

    val currentItem =
        featuredItemsState.value.getOrNull(carouselState.activeItemIndex) ?: return
    val key = currentItem.trailerYoutubeKey ?: return
    // Percent-encodes the key so it cannot break out of the embed URL or the src attribute.
    val safeKey = Uri.encode(key)

    val act = activity ?: return
    // The overlay height matches the 400dp hero; at density 2.0 this is 800px.
    val heroHeightPx = with(density) { 400.dp.roundToPx() }
    // The ampersand is escaped first, so "<" ends up as "&lt;" rather than "&amp;lt;".
    val safeTitle = currentItem.title
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    val safeYear = currentItem.year?.toString() ?: ""
    // Formats to one decimal in the default locale, so 7.46 becomes 7.5; a null rating leaves the
    // star with no number after it.
    val safeRating = currentItem.rating?.let { "%.1f".format(it) } ?: ""
    // A null overview renders as an empty description block.
    val safeDesc = (currentItem.overview ?: "")
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    // The iframe is drawn 60px past the top and bottom and 20px past each side, so overflow:hidden
    // crops its edges. The text layer and the bottom fade ignore pointer events, and the
    // description is clamped to three lines. The script reads the frame's text at 3, 5 and 8
    // seconds. When it finds an error phrase, it calls the TrailerBridge onError method, and it
    // swallows any exception from reading the frame.
    val html = """
        <!DOCTYPE html><html><head>
        <meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no">
        <style>
            *{margin:0;padding:0;overflow:hidden}
            html,body{width:100%;height:100%;background:transparent}
            iframe{position:absolute;top:-60px;left:-20px;width:calc(100% + 40px);height:calc(100% + 120px);border:0}
            .overlay{position:absolute;top:0;left:0;width:100%;height:100%;
                background:linear-gradient(to right,#111111 0%,rgba(17,17,17,0.85) 30%,transparent 55%);
                display:flex;align-items:center;pointer-events:none}
            .content{padding-left:48px;max-width:50%;font-family:-apple-system,Roboto,sans-serif}
            .title{font-size:32px;font-weight:bold;color:#fff;text-shadow:0 2px 8px rgba(0,0,0,0.7)}
            .meta{font-size:16px;color:rgba(255,255,255,0.85);margin-top:8px}
            .rating{color:#FFD700}
            .desc{font-size:14px;color:rgba(255,255,255,0.7);margin-top:14px;line-height:1.4;
                display:-webkit-box;-webkit-line-clamp:3;-webkit-box-orient:vertical;overflow:hidden}
            .bottom-fade{position:absolute;bottom:0;left:0;width:100%;height:80px;
                background:linear-gradient(to bottom,transparent,#111111);pointer-events:none}
        </style></head><body>
        <iframe id="ytframe"
            src="https://www.youtube-nocookie.com/embed/$safeKey?autoplay=1&mute=1&controls=0&showinfo=0&modestbranding=1&rel=0&fs=0&iv_load_policy=3&disablekb=1&playsinline=1&enablejsapi=1&origin=https://www.youtube-nocookie.com"
            allow="autoplay; encrypted-media" allowfullscreen></iframe>
        <div class="overlay"><div class="content">
            <div class="title">$safeTitle</div>
            <div class="meta">$safeYear <span class="rating">&#9733; $safeRating</span></div>
            <div class="desc">$safeDesc</div>
        </div></div>
        <div class="bottom-fade"></div>
        <script>
        function checkError(){
            try {
                var f=document.getElementById('ytframe');
                if(f && f.contentDocument && f.contentDocument.body){
                    var t=(f.contentDocument.body.innerText||'').toLowerCase();
                    if(t.indexOf('age-restricted')!==-1||t.indexOf('unavailable')!==-1||t.indexOf('video unavailable')!==-1||t.indexOf('sign in')!==-1||t.indexOf('confirm your age')!==-1){
                        if(window.TrailerBridge)window.TrailerBridge.onError();
                        return;
                    }
                }
            }catch(e){}
        }
        // Check at 3s, 5s, 8s to catch slow-loading errors
        setTimeout(checkError,3000);
        setTimeout(checkError,5000);
        setTimeout(checkError,8000);
        </script>
        </body></html>
    """.trimIndent()

    // This left margin keeps the overlay clear of the 80dp side menu; it is 160px at density 2.0.
    val menuWidthPx = with(density) { 80.dp.roundToPx() }

    val webView = android.webkit.WebView(act).apply {
        settings.javaScriptEnabled = true
        // Lets the muted video autoplay without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
        // A transparent view lets the page's transparent background show the app behind it.
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // The overlay never takes focus and its key listener returns false, so D-pad keys are left
        // to the Compose UI.
        isFocusable = false
        isFocusableInTouchMode = false
        setOnKeyListener { _, _, _ -> false }
        // A plain WebViewClient keeps navigations inside this WebView.
        webViewClient = WebViewClient()
        webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onShowCustomView(view: android.view.View?, callback: android.webkit.WebChromeClient.CustomViewCallback?) {
                // Fullscreen requests are dismissed at once by reporting the custom view as
                // hidden.
                callback?.onCustomViewHidden()
            }
            override fun onHideCustomView() {
            }
        }
        // Exposed as window.TrailerBridge, which is the name the page script checks before it
        // calls onError.
        addJavascriptInterface(object {
            @android.webkit.JavascriptInterface
            fun onError() {
                // Bridge methods run on a WebView background thread, so the teardown and the state
                // writes are posted to the UI thread.
                post {
                    // Destroy the overlay
                    val wrapper = overlayWrapperView.value
                    val wv = overlayWebView.value
                    // Tears down whichever overlay the state currently holds, and only when both
                    // holders are set.
                    if (wrapper != null && wv != null) {
                        wv.stopLoading()
                        wv.loadUrl("about:blank")
                        (wv.parent as? ViewGroup)?.removeView(wv)
                        wv.destroy()
                        (wrapper.parent as? ViewGroup)?.removeView(wrapper)
                    }
                    overlayWebView.value = null
                    overlayWrapperView.value = null
                    // After this, a later call returns right after cleanup until
                    // trailerPlayingState is set to true again.
                    trailerPlayingState.value = false
                    trailerPendingState.value = false
                }
            }
        }, "TrailerBridge")
    }
    webView.post {
        // The base URL gives the page the same origin that the embed's origin parameter names;
        // posting defers the load to the view's message queue.
        webView.loadDataWithBaseURL("https://www.youtube-nocookie.com", html, "text/html", "UTF-8", null)
        webView.onResume()
    }

    // Wrapper owns the layout params and starts invisible.
    val wrapper = android.widget.FrameLayout(act).apply {
        isFocusable = false
        isFocusableInTouchMode = false
        // Keeps the WebView from ever receiving focus through the wrapper.
        descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The wrapper starts invisible, and the delayed fade below reveals it.
        alpha = 0f
        // Starts at the last recorded carousel Y so it lines up before the position listener next
        // moves it.
        translationY = carouselYOffsetState.value
        addView(webView, android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    // The overlay spans the full width at hero height and is shifted right by the menu margin.
    val params = android.widget.FrameLayout.LayoutParams(
        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
        heroHeightPx
    ).apply { leftMargin = menuWidthPx }

    // addContentView layers the wrapper above the existing content view rather than replacing it.
    act.addContentView(wrapper, params)

    // Fade in after 3 seconds — only if menu is still closed
    wrapper.postDelayed({
        // The menu flag is read when the delay fires, so an overlay whose menu opened in the
        // meantime stays hidden.
        if (!isMenuExpanded.value) {
            wrapper.animate().alpha(1f).setDuration(800).start()
        }
    }, 3000)

    // These are stored last, so the next call, the pause observer or disposal can find and tear
    // down this overlay.
    overlayWebView.value = webView
    overlayWrapperView.value = wrapper
}
