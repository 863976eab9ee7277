/*
 * Receives Coil load callbacks for one ImageView, setting the loaded drawable on success and only
 * logging on failure.
 */
package com.galtato.app

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import coil.target.Target

class AmbientBackdropTarget(private val imageView: ImageView) : Target {
    /**
     * No placeholder is applied, so the view keeps its previous image while loading.
     */
    override fun onStart(placeholder: Drawable?) {}
    override fun onError(error: Drawable?) {
        Log.e("PlayerActivity", "Ambient backdrop failed to load")
    }
    override fun onSuccess(result: Drawable) {
        Log.d("PlayerActivity", "Ambient backdrop loaded successfully")
        imageView.setImageDrawable(result)
    }
}
