/*
 * Invokes the optional callback, returning null when none is passed.
 */
package com.galtato.app

internal suspend fun playerActivitySaveProgress(onComplete: (() -> Unit)?): Unit? {
    return onComplete?.invoke()
}
