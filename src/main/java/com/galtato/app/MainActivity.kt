/*
 * Picks the start screen from a saved instance URL and, when there is one, renders a Compose home
 * screen whose data lives in remembered state inside HomeScreen. A lifecycle observer bumps a
 * resume counter, and that counter keys both the home data load and the update check, so each
 * resume reloads them. The load writes into the MutableState holders it is given. The composable
 * then shows exactly one of four views: a spinner while isLoading is true, an error panel, an
 * empty-library message, or the scrolling home list. The hero section at the top of that list
 * receives the focus requester used for the initial focus.
 */
package com.galtato.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.galtato.app.components.AppNavigation
import com.galtato.app.network.ApiClient
import com.galtato.app.network.AppUpdate
import com.galtato.app.network.ContinueWatchingItem
import com.galtato.app.network.Library
import com.galtato.app.network.MediaItem
import com.galtato.app.ui.theme.GaltaToTheme
import kotlinx.coroutines.launch

class MainActivity : SafeDpadActivity() {

    /**
     * Decides the start screen once per creation. With a saved URL it configures ApiClient and
     * composes HomeScreen; otherwise it hands off to LoginActivity without composing anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the instance URL is read here, and its presence alone decides the branch; an absent
        // key yields null and sends the user to login.
        val prefs = getSharedPreferences("galtato_prefs", Context.MODE_PRIVATE)
        val savedUrl = prefs.getString("instance_url", null)

        if (savedUrl != null) {
            // This is set before setContent, so any request started by the home load already
            // targets the saved instance.
            ApiClient.setInstanceUrl(savedUrl)
            setContent {
                GaltaToTheme {
                    HomeScreen()
                }
            }
        } else {
            // Not logged in — go to login
            val intent = Intent(this, LoginActivity::class.java).apply {
                // Clearing the task and finishing this activity leaves LoginActivity as the only
                // screen, so Back cannot return to a home screen without a URL.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }
    }

    @Composable
    fun HomeScreen() {
        // The cast assumes the composition is hosted by a ComponentActivity, which holds because
        // HomeScreen is set as content from this activity's onCreate.
        val context = LocalContext.current as ComponentActivity
        val lifecycleOwner = LocalLifecycleOwner.current
        // Only changes to this counter matter: each change relaunches the load and update-check
        // effects, while its actual value is never read.
        var resumeTick by remember { mutableStateOf(0) }

        // Each list is kept both as a MutableState holder and as a delegated var over that same
        // holder. The holder is passed to the loader so it can write results, and the var is read
        // by the UI below, so writes by the loader trigger recomposition.
        val librariesState = remember { mutableStateOf<List<Library>>(emptyList()) }
        var libraries by librariesState
        val continueWatchingState = remember { mutableStateOf<List<ContinueWatchingItem>>(emptyList()) }
        var continueWatching by continueWatchingState
        val recentlyAddedState = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
        var recentlyAdded by recentlyAddedState
        val recommendationsState = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
        var recommendations by recommendationsState
        val featuredItemsState = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
        var featuredItems by featuredItemsState
        val genreRowsState = remember { mutableStateOf<List<Pair<String, List<MediaItem>>>>(emptyList()) }
        var genreRows by genreRowsState
        val watchlistState = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
        var watchlist by watchlistState
        // Starting at true makes the first frame show the spinner rather than the empty-content
        // message before any data arrives.
        val isLoadingState = remember { mutableStateOf(true) }
        var isLoading by isLoadingState
        val errorState = remember { mutableStateOf<String?>(null) }
        var error by errorState
        var updateAvailable by remember { mutableStateOf<AppUpdate?>(null) }
        var updateBannerDismissed by remember { mutableStateOf(false) }
        var heroTrailerPlaying by remember { mutableStateOf(false) }
        var heroActiveIndex by remember { mutableStateOf(0) }
        val scope = rememberCoroutineScope()
        val firstItemFocusRequester = remember { FocusRequester() }
        // Once true, this stays true for the rest of the composition, so auto-focus happens only
        // after the first load finishes, not after retries or resume reloads.
        var hasInitialFocused by remember { mutableStateOf(false) }

        // Bump the refresh counter whenever the screen is resumed
        DisposableEffect(lifecycleOwner) {
            // An ON_RESUME delivered after the first composition changes the key of both effects
            // below, which cancels a running load and starts a new one.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) resumeTick++
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing the observer when the owner changes or the screen leaves composition stops
            // a stale observer from bumping the counter.
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        LaunchedEffect(resumeTick) {
            // The holders, not their current values, are passed so the loader can still update the
            // screen after it suspends.
            launchHomeScreenLoad(scope, context,
                libraries = librariesState,
                recentlyAdded = recentlyAddedState,
                isLoading = isLoadingState,
                continueWatching = continueWatchingState,
                featuredItems = featuredItemsState,
                genreRows = genreRowsState,
                recommendations = recommendationsState,
                watchlist = watchlistState,
                errorMessage = errorState,
            )
        }

        val listState = rememberLazyListState()

        // Auto-focus the first item once home data has loaded
        LaunchedEffect(isLoading) {
            // isLoading changes to false when a load ends, whether it succeeded, failed or
            // returned nothing, so this also runs before the error and empty views.
            if (!isLoading && !hasInitialFocused) {
                // The error and empty screens have no hero, so a failed request is ignored there.
                requestFirstItemFocus(firstItemFocusRequester)
                hasInitialFocused = true
            }
        }

        // Check for app updates whenever data refreshes
        LaunchedEffect(resumeTick) {
            // This runs on the same key as the load, so each resume can set updateAvailable again;
            // the callback stores whatever value it receives, including null.
            checkForUpdate(context, { v -> updateAvailable = v })
        }

        if (isLoading) {
            AppNavigation(
                content = {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(48.dp))
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(stringResource(R.string.loading), fontSize = 14.sp)
                        }
                    }
                },
            )
            // Returning early skips the rest of the composable, so state remembered further down
            // is not composed while this branch shows.
            return
        }

        if (error != null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Parser messages naming these tokens are replaced with a re-login hint, and
                    // any other message is shown as is; error!! holds because this branch already
                    // checked error != null.
                    val displayError = if (error?.contains("BEGIN_ARRAY") == true || error?.contains("BEGIN_OBJECT") == true) {
                        "Session expired or server error. Please re-login."
                    } else error!!
                    Text(displayError, color = MaterialTheme.colorScheme.error)
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Button(
                            onClick = {
                                error = null; isLoading = true; resumeTick++
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE50914)),
                        ) {
                            Text("Retry")
                        }
                        Button(
                            onClick = { navigateToLogin(context) },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF333333)),
                        ) {
                            Text("Back to Login")
                        }
                    }
                }
            }
            return
        }

        // Only these three lists decide emptiness: content found only in continue watching,
        // watchlist, recommendations or genre rows still leads to this message.
        if (featuredItems.isEmpty() && libraries.isEmpty() && recentlyAdded.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("No content found", color = Color.White, style = MaterialTheme.typography.headlineMedium)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Make sure your libraries are scanned.", color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)
                }
            }
            return
        }

        // Collect backdrop URLs for ambient background
        val backdropUrls = remember(recentlyAdded, featuredItems) {
            (featuredItems + recentlyAdded)
                .mapNotNull { it.backdropPath }
                .distinct()
                .take(10)
                .map { "https://image.tmdb.org/t/p/original$it" }
        }

        // Menu expansion state
        val isMenuExpanded = remember { mutableStateOf(false) }
        // isMenuExpanded is remembered after the early returns. Whenever the loading, error or
        // empty view replaces this one, it is dropped and comes back as false. AppNavigation
        // reports menu changes into it, and the hero reads it.
        Box(modifier = Modifier.fillMaxSize()) {
            AppNavigation(
                onCurrentMenuChanged = { isMenuExpanded.value = it },
                content = {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // backdropUrls is recomputed only when recentlyAdded or featuredItems
                        // change. Featured paths come first, null paths are dropped, duplicates
                        // are removed, at most 10 are kept, and each is prefixed with a fixed
                        // image base. For featured [/a, /b] and recent [/b, null, /c], the result
                        // covers /a, /b and /c in that order.
                        AmbientBackground(backdropUrls = backdropUrls)
                        // The items come in this order: hero, the optional update banner, the
                        // merged continue row, recently added, top picks, then one item per genre.
                        LazyColumn(
                            state = listState,
                            contentPadding = PaddingValues(bottom = 40.dp),
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // Hero section
                            item {
                                // The hero is always the first item and holds
                                // firstItemFocusRequester, which the initial-focus effect above
                                // targets.
                                ImmersiveHeroSection(
                                    items = featuredItems,
                                    playHeroTrailer = { item ->
                                        scope.launch {
                                            // Items without a tmdbId skip the fetch, and a null
                                            // trailer URL changes nothing, so only a trailer that
                                            // is found starts playback and sets
                                            // heroTrailerPlaying. The coroutine runs in the
                                            // composition's scope and is cancelled when HomeScreen
                                            // leaves composition.
                                            val trailerUrl = item.tmdbId?.let { id ->
                                                fetchTrailerUrl(id, item.mediaType)
                                            }
                                            if (trailerUrl != null) {
                                                val state = HeroTrailerState.getInstance(context)
                                                state.play(trailerUrl, item)
                                                heroTrailerPlaying = true
                                            }
                                        }
                                    },
                                    focusRequester = firstItemFocusRequester,
                                    menuExpanded = isMenuExpanded.value,
                                )
                            }

                            // Update Banner — shown when a new version is available, hidden once dismissed
                            if (updateAvailable != null && !updateBannerDismissed) {
                                item {
                                    // Remembering the lambda keeps one instance across
                                    // recompositions of this item. Once dismissed, the banner
                                    // stays hidden for this composition even if a later check sets
                                    // a new update.
                                    val onDismiss = remember { { updateBannerDismissed = true } }
                                    // updateAvailable!! relies on the enclosing condition having
                                    // just checked that it is non-null.
                                    UpdateBanner(
                                        update = updateAvailable!!,
                                        onDismiss = onDismiss,
                                    )
                                }
                            }

                            // Continue Watching + Watchlist (merged, Continue first, deduped)
                            val mergedItems = (continueWatching.map { it.mediaItem } + watchlist)
                            // Continue-watching items come before the watchlist, so the first
                            // occurrence of an id wins: continue ids [5, 7] and watchlist ids [7,
                            // 9] give [5, 7, 9]. The set is rebuilt every time this list content
                            // runs, so no ids carry over between passes.
                            val seenIds = mutableSetOf<Long>()
                            val mergedDeduped = mergedItems.filter { item ->
                                item.id !in seenIds && seenIds.add(item.id)
                            }
                            item {
                                // This row item is added even when mergedDeduped is empty, as are
                                // the next two rows for their lists.
                                ImmediateMediaRow(
                                    title = stringResource(R.string.continue_watching),
                                    items = mergedDeduped,
                                )
                            }

                            // Recently Added
                            item {
                                ImmediateMediaRow(
                                    title = stringResource(R.string.recently_added),
                                    items = recentlyAdded,
                                )
                            }

                            // Top Picks
                            item {
                                ImmediateMediaRow(
                                    title = stringResource(R.string.top_picks),
                                    items = recommendations,
                                )
                            }

                            // Genre rows
                            genreRows.forEach { (genre, genreItems) ->
                                item {
                                    // Each genre pair becomes its own lazy item, titled by the
                                    // genre string and kept in the order of genreRows.
                                    MediaRow(
                                        title = genre,
                                        items = genreItems,
                                    )
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}
