package com.galtato.app.utils

import android.app.Activity

/** Screen-change animations shared by the navigation actions. */
object TransitionHelper {

    /** A short cross-fade into the screen that was just started. */
    fun applyForwardTransition(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
