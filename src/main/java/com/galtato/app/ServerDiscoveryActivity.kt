/*
 * Lets a signed-in user pick which server instance to use. onCreate reads the saved access token;
 * when there is none, it logs out before showing anything. Otherwise the screen fetches the
 * instance list from the master server and shows a spinner until an answer or an error arrives.
 * Choosing an instance stores it through ServerUrlResolver and restarts into MainActivity as a
 * fresh task. Logging out clears both stored tokens and the API client's auth before opening
 * sign-in; the top-level composables draw one instance button and the logout button.
 */
package com.galtato.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.galtato.app.network.ApiClient
import com.galtato.app.network.InstanceInfo
import com.galtato.app.ui.theme.GaltaToTheme
import com.galtato.app.ui.theme.HearthColors
import com.galtato.app.utils.ErrorHandler
import com.galtato.app.utils.ServerUrlResolver
import kotlinx.coroutines.launch

/** Lists the instances that the signed-in account may use; choosing one opens the home screen. */
class ServerDiscoveryActivity : SafeDpadActivity() {

    /**
     * Read once in onCreate from galtato_prefs; a null value means the activity has already sent
     * the user to sign in.
     */
    var accessToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accessToken = getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).getString("access_token", null)
        if (accessToken == null) {
            // Returning here skips setContent, so the activity only finishes and never draws.
            logout()
            return
        }
        setContent {
            GaltaToTheme {
                ServerDiscoveryContent(this)()
            }
        }
    }

    @Composable
    fun ServerDiscoveryScreen(
        accessToken: String,
        onInstanceSelected: (InstanceInfo) -> Unit,
        onLogout: () -> Unit,
    ) {
        val instances = remember { mutableStateOf<List<InstanceInfo>>(emptyList()) }
        var error by remember { mutableStateOf<String?>(null) }
        var loaded by remember { mutableStateOf(false) }
        val firstCardFocus = remember { FocusRequester() }

        // Keyed on the token, so the fetch runs once per token and again only if a different one
        // is passed.
        LaunchedEffect(accessToken) {
            try {
                // The list comes from the master service built for ApiClient.masterUrl, not from
                // any chosen instance.
                val response = ApiClient.createMasterApiService(ApiClient.masterUrl(this@ServerDiscoveryActivity))
                    .discoverInstances()
                if (response.isSuccessful) {
                    // A successful answer with no body counts as no servers rather than as an
                    // error.
                    instances.value = response.body() ?: emptyList()
                } else {
                    error = "Could not load your servers: the server answered ${response.code()}."
                }
            } catch (e: Exception) {
                error = ErrorHandler.getContextualError(this@ServerDiscoveryActivity, e, "load your servers")
            }
            // Set after success, an HTTP error or an exception alike, so the spinner gives way to
            // the list in each case.
            loaded = true
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Choose a server", color = HearthColors.Text, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            // An error appears above the list, and the list is still composed below it with
            // whatever instances it holds.
            error?.let { Text(it, color = HearthColors.Live, modifier = Modifier.padding(top = 16.dp)) }
            // The list is composed once the answer is in, so its first entry is the first server.
            if (!loaded) CircularProgressIndicator(modifier = Modifier.padding(top = 24.dp))
            else LazyColumn(
                modifier = Modifier.width(560.dp).padding(top = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = ServerDiscoveryLazyContent(instances, this@ServerDiscoveryActivity, onInstanceSelected, firstCardFocus, onLogout),
            )
        }
    }

    /** Stores the instance (its local URL when that answers) and opens the home screen. */
    fun saveAndNavigateToMain(instance: InstanceInfo) {
        lifecycleScope.launch {
            // Awaited before navigating, so MainActivity opens only after the server choice is
            // stored; the launch is tied to this activity's lifecycle.
            ServerUrlResolver.selectServer(this@ServerDiscoveryActivity, instance.url, instance.localUrl)
            startActivity(
                Intent(this@ServerDiscoveryActivity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
    }

    /** Forgets the tokens and returns to the sign-in screen. */
    fun logout() {
        // Both tokens are removed; apply writes to disk in the background while the in-memory
        // preferences change at once.
        getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE).edit()
            .remove("access_token")
            .remove("refresh_token")
            .apply()
        ApiClient.clearAuth()
        navigateToLogin(this)
        finish()
    }
}

@Composable
internal fun ServerDiscoveryInstanceCard(
    instanceList: List<InstanceInfo>,
    activity: ServerDiscoveryActivity,
    onInstanceSelected: (InstanceInfo) -> Unit,
    firstCardFocus: FocusRequester,
    instances: MutableState<List<InstanceInfo>>,
    instance: InstanceInfo,
) {
    // Compared with ==, so any instance equal to the list's first entry is treated as first;
    // instanceList must not be empty, because first() throws on an empty list.
    val isFirst = instance == instanceList.first()
    // Runs once, when the first card enters composition, asking for focus through the requester
    // attached below.
    if (isFirst) LaunchedEffect(Unit) { requestFirstItemFocus(firstCardFocus) }
    Button(
        onClick = { onInstanceSelected(instance) },
        modifier = Modifier
            .width(560.dp)
            .then(if (isFirst) Modifier.focusRequester(firstCardFocus) else Modifier),
        colors = ButtonDefaults.buttonColors(containerColor = HearthColors.Surface2, contentColor = HearthColors.Text),
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(instance.name, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            // The card shows url, not localUrl.
            Text(instance.url, color = HearthColors.Muted, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun ServerDiscoveryLogoutButton(onLogout: () -> Unit) {
    // Uses Line instead of Surface2 so it stands apart from the instance cards.
    Button(
        onClick = onLogout,
        modifier = Modifier.width(560.dp),
        colors = ButtonDefaults.buttonColors(containerColor = HearthColors.Line, contentColor = HearthColors.Text),
    ) {
        Text("Log out")
    }
}
