package com.galtato.app.utils

import android.content.Context
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/** Turns a failure into a message that says what the app was trying to do. */
object ErrorHandler {

    fun getContextualError(context: Context, e: Exception, action: String): String = when (e) {
        is HttpException -> "Could not $action: the server answered ${e.code()}."
        is SocketTimeoutException -> "Could not $action: the server took too long to answer."
        is IOException -> "Could not $action: the server cannot be reached."
        // Anything else (such as a response of an unexpected shape) keeps its own message.
        else -> e.message ?: "Could not $action."
    }
}
