/*
 * A wrapper that passes the intros directory straight to syncIntrosFromServer.
 */
package com.galtato.app

import java.io.File

private fun syncIntrosOnLaunch(introsDir: File) {
    syncIntrosFromServer(introsDir)
}
