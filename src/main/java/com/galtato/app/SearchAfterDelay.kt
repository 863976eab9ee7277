/*
 * Debounces typing: waits 400 ms, then runs triggerSearch with the text current at that moment,
 * passing all search state through unchanged.
 */
package com.galtato.app

import androidx.compose.runtime.MutableState
import com.galtato.app.network.IptTorrentItem
import com.galtato.app.network.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

// Debounces typing before running the search
internal suspend fun searchAfterDelay(
    searchText: MutableState<String>,
    scope: CoroutineScope,
    searchJob: MutableState<Job?>,
    initialAutoIpt: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchMode: MutableState<String>,
    results: MutableState<List<MediaItem>>,
    hasSearched: MutableState<Boolean>,
    selectedIptCategory: MutableState<String>,
    iptResults: MutableState<List<IptTorrentItem>>
) {
    // delay is cancellable, so cancelling this coroutine within 400 ms skips the search entirely.
    delay(400L)
    // searchText is read after the wait, so the latest typed text is searched.
    triggerSearch(scope, searchJob, initialAutoIpt, isSearching, searchMode, results, hasSearched, selectedIptCategory, iptResults, searchText.value)
}
