/*
 * Activities that extend this class keep running when key dispatch throws either exception type,
 * and log the key code for each dropped press.
 */
package com.galtato.app

import android.util.Log
import android.view.KeyEvent
import androidx.activity.ComponentActivity

/** Swallows focus-traversal and lazy layout exceptions thrown during D-pad key dispatch. */
open class SafeDpadActivity : ComponentActivity() {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: IllegalStateException) {
            Log.w("SafeDpad", "Focus traversal failed (keyCode=${event.keyCode})", e)
            // Returning true marks the key as handled, so the press is consumed here and not
            // passed on to other handlers.
            true
        } catch (e: IndexOutOfBoundsException) {
            Log.w("SafeDpad", "Lazy layout race during key dispatch (keyCode=${event.keyCode})", e)
            true
        }
    }
}
