/*
 * Wraps a screen in a side menu of navigation buttons. AppNavigation loads the library list once
 * when it enters composition. It adds one entry per library after the fixed Home, Channels and
 * Discover entries, remembering each entry's action per context. The menu column widens while it
 * holds focus, which is tracked in isMenuFocused through MenuFocusListener; that listener also
 * receives the optional callback. The screen's content fills the remaining width.
 */
package com.galtato.app.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.galtato.app.LibraryActivity
import com.galtato.app.network.Library
import com.galtato.app.ui.theme.HearthColors

/**
 * The side menu beside a screen's [content]: one entry per screen of the app and one per library of
 * the instance. [onCurrentMenuChanged]
 * hears whether the menu holds focus (is open).
 */
@Composable
fun AppNavigation(
    onCurrentMenuChanged: ((Boolean) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Needs an activity context; the cast throws for any other context.
    val context = LocalContext.current as ComponentActivity
    val isMenuFocused = remember { mutableStateOf(false) }
    var libraries by remember { mutableStateOf<List<Library>>(emptyList()) }
    LaunchedEffect(Unit) {
        // Any failure or empty body gives an empty list, so only the fixed entries show.
        libraries = runCatching { fetchLibraries().body() }.getOrNull().orEmpty()
    }
    // Null unless this screen is a LibraryActivity, and -1 when that intent carries no library id.
    val currentLibraryId = (context as? LibraryActivity)?.intent?.getIntExtra(LibraryActivity.EXTRA_LIBRARY_ID, -1)
    Row(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .width(if (isMenuFocused.value) 220.dp else 160.dp)
                .fillMaxHeight()
                .background(HearthColors.Ink)
                .onFocusChanged(MenuFocusListener(onCurrentMenuChanged, isMenuFocused))
                .padding(horizontal = 12.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            MenuEntry("Home", remember(context) { OpenMainAction(context) })
            MenuEntry("Channels", remember(context) { OpenChannelsAction(context) })
            MenuEntry("Discover", remember(context) { OpenDiscoverAction(context) })
            libraries.forEach { library ->
                MenuEntry(library.name, remember(context, library) { OpenLibraryAction(library.id == currentLibraryId, context, library) })
            }
        }
        // Weight 1 gives the content all the width the menu does not use.
        Box(modifier = Modifier.weight(1f).fillMaxHeight()) { content() }
    }
}

@Composable
private fun MenuEntry(label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = HearthColors.Surface, contentColor = HearthColors.Text),
    ) {
        Text(label, maxLines = 1)
    }
}
