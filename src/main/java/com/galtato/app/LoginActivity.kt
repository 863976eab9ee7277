package com.galtato.app

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtato.app.network.ApiClient
import com.galtato.app.network.ApiService
import com.galtato.app.network.LinkCodeNewRequest
import com.galtato.app.network.LinkCodeNewResponse
import com.galtato.app.network.LinkPollRequest
import com.galtato.app.network.LinkPollResponse
import com.galtato.app.ui.theme.GaltaToTheme
import com.galtato.app.ui.theme.HearthColors
import com.galtato.app.utils.ErrorHandler
import kotlinx.coroutines.delay

/**
 * Signs the device in with a link code: the master gives a code, the user approves it on another
 * device, and the tokens that the poll then returns are stored. An expired code is replaced by a
 * new one. The instance is chosen next, in ServerDiscoveryActivity.
 */
class LoginActivity : SafeDpadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionExpired = intent.getBooleanExtra("session_expired", false)
        setContent {
            GaltaToTheme {
                LoginScreen(sessionExpired)
            }
        }
    }

    @Composable
    fun LoginScreen(sessionExpired: Boolean) {
        var link by remember { mutableStateOf<LinkCodeNewResponse?>(null) }
        var error by remember { mutableStateOf<String?>(null) }
        // Bumped for a new code: after an expiry, or by Retry.
        var attempt by remember { mutableStateOf(0) }
        val masterUrl = remember { ApiClient.masterUrl(this) }

        LaunchedEffect(attempt) {
            error = null
            val master = ApiClient.createMasterApiService(masterUrl)
            try {
                val code = master.linkCodeNew(LinkCodeNewRequest(deviceName = Build.MODEL)).body()
                    ?: throw IllegalStateException("The server gave no sign-in code.")
                link = code
                val approved = pollUntilApproved(master, code)
                if (approved == null) attempt++ else signedIn(approved)
            } catch (e: Exception) {
                link = null
                error = ErrorHandler.getContextualError(this@LoginActivity, e, "get a sign-in code")
            }
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("Sign in", color = HearthColors.Text, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                if (sessionExpired) {
                    Text("Your session has expired. Please sign in again.", color = HearthColors.Ember)
                }
                val current = link
                when {
                    error != null -> {
                        Text(error!!, color = HearthColors.Live)
                        Button(onClick = { attempt++ }) { Text("Retry") }
                    }
                    current == null -> CircularProgressIndicator()
                    else -> {
                        Text("On your phone or computer, open ${masterUrl.trimEnd('/')}/link and enter:", color = HearthColors.Muted)
                        Text(current.code, color = HearthColors.Text, fontSize = 56.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
                        Text("Waiting for approval…", color = HearthColors.Muted)
                    }
                }
            }
        }
    }

    /** Polls at the code's interval; the approved response, or null once the code has expired. */
    private suspend fun pollUntilApproved(master: ApiService, code: LinkCodeNewResponse): LinkPollResponse? {
        val deadline = System.currentTimeMillis() + code.expiresInSeconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            delay(code.pollIntervalSeconds * 1000L)
            val poll = master.linkCodePoll(LinkPollRequest(code.code, code.deviceSecret))
            val body = poll.body()
            when {
                body?.status == "approved" && body.accessToken != null -> return body
                body?.status == "expired" || poll.code() == 404 || poll.code() == 410 -> return null
            }
        }
        return null
    }

    private fun signedIn(tokens: LinkPollResponse) {
        getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).edit()
            .putString("access_token", tokens.accessToken)
            .putString("refresh_token", tokens.refreshToken)
            .apply()
        ApiClient.updateToken(tokens.accessToken!!)
        startActivity(Intent(this, ServerDiscoveryActivity::class.java))
        finish()
    }
}

/** Leaves the current screen for the sign-in screen, with nothing to go back to. */
fun navigateToLogin(context: Context) {
    val intent = Intent(context, LoginActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    context.startActivity(intent)
}
