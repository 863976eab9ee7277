/*
 * When the observed lifecycle reaches ON_RESUME, it reads the saved guide style from
 * GuidePreferences and passes it to setGuideStyle with the shared Compose MutableState. This makes
 * the UI pick up style changes saved elsewhere. All other lifecycle events are ignored.
 */
package com.galtato.app

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.galtato.app.utils.GuidePreferences
import com.galtato.app.utils.GuideStyle

internal class GuideStyleObserver(
    private val context: Context,
    private val guideStyle: MutableState<GuideStyle>
) : LifecycleEventObserver {

    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            setGuideStyle(
                guideStyle,
                GuidePreferences.getGuideStyle(context)
            )
        }
    }
}
