/*
 * Hands WebView a 1x1 bitmap as its default video poster instead of the platform placeholder.
 */
package com.galtato.app

import android.graphics.Bitmap
import android.webkit.WebChromeClient

class BlankVideoPosterChromeClient : WebChromeClient() {
    override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
