package com.galtato.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtato.app.network.MediaItem
import com.galtato.app.ui.theme.HearthColors
import com.galtato.app.utils.ErrorHandler
import kotlin.jvm.internal.Ref

private const val PAGE_SIZE = 50
private const val POSTERS_PER_ROW = 6

/**
 * A library's items, a page at a time in the chosen sort, under letter headers in rows of posters.
 * Changing the sort reloads from the top; nearing the end of the list loads the next page until the
 * server has no more.
 */
@Composable
fun LibraryScreen(libraryId: Int, libraryName: String, libraryType: String) {
    val context = LocalContext.current as ComponentActivity
    val sortOptions = remember {
        listOf(
            LibrarySortOption("A–Z", "title"),
            LibrarySortOption("Recently added", "recently_added"),
            LibrarySortOption("Newest", "year_desc"),
            LibrarySortOption("Top rated", "rating_desc"),
        )
    }
    val selectedSort = remember { mutableStateOf("title") }
    val items = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    val skip = remember { Ref.IntRef() }
    val request = remember { LibraryResponseRequest(libraryId, skip, PAGE_SIZE, selectedSort) }
    var total by remember { mutableStateOf<Int?>(null) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var reloads by remember { mutableStateOf(0) }
    val focusedItem = remember { mutableStateOf<MediaItem?>(null) }
    val selectedLetter = remember { mutableStateOf("") }
    val rows = remember { derivedStateOf { libraryRows(items.value) } }
    val listState = rememberLazyListState()
    val sortFocus = remember { FocusRequester() }

    suspend fun loadPage() {
        loading = true
        try {
            val response = request()
            val page = response.body()
            if (response.isSuccessful && page != null) {
                items.value = items.value + page.items
                skip.element += page.items.size
                total = page.total
            } else {
                error = "Couldn't load $libraryName: the server answered ${response.code()}."
            }
        } catch (e: Exception) {
            error = ErrorHandler.getContextualError(context, e, "load $libraryName")
        }
        loading = false
    }

    LaunchedEffect(selectedSort.value, reloads) {
        items.value = emptyList()
        skip.element = 0
        total = null
        error = null
        LibraryScrollToTop(listState)()
        loadPage()
    }

    val nearEnd by remember {
        derivedStateOf { (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >= rows.value.size - 2 }
    }
    LaunchedEffect(nearEnd, items.value.size, error) {
        val known = total ?: return@LaunchedEffect
        if (nearEnd && !loading && error == null && items.value.size < known) loadPage()
    }

    LaunchedEffect(listState) {
        snapshotFlow { LibraryFirstVisibleIndex(listState)() }.collect(LibrarySelectedLetterCollector(rows, selectedLetter))
    }

    Column(modifier = Modifier.fillMaxSize().padding(start = 32.dp, top = 24.dp, end = 32.dp)) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(libraryName, color = HearthColors.Text, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(16.dp))
            Text(selectedLetter.value, color = HearthColors.Ember, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
        Text(
            focusedItem.value?.let { listOfNotNull(it.title, it.year?.toString()).joinToString(" · ") } ?: "",
            color = HearthColors.Muted,
            modifier = Modifier.padding(vertical = 8.dp),
        )
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = SortRowLazyRowContent(sortOptions, selectedSort.value, { selectedSort.value = it }, sortFocus, FocusRequester.Default),
        )
        error?.let {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 12.dp)) {
                Text(it, color = HearthColors.Live)
                Spacer(Modifier.width(16.dp))
                // With nothing loaded the library reloads; otherwise the next page is asked again.
                Button(onClick = { if (items.value.isEmpty()) reloads++ else error = null }) { Text("Retry") }
            }
        }
        if (total == 0) {
            Text("$libraryName is empty.", color = HearthColors.Muted, modifier = Modifier.padding(top = 24.dp))
        }
        val entryContent = LibraryEntryContent(libraryType, context, focusedItem, selectedLetter, rows)
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(rows.value.size, key = LibraryItemKey(rows)::invoke) { idx -> entryContent(this, idx) }
        }
    }
}

/** The letter a title is filed under: its first letter, or "#" when it starts with anything else. */
internal fun mediaTitleLetter(title: String): String =
    title.trim().firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"

/** Items grouped by letter ("#" first, then A–Z), each group a header and rows of posters in the items' order. */
internal fun libraryRows(items: List<MediaItem>): List<LibraryListEntry> =
    items.groupBy { mediaTitleLetter(it.title) }.toSortedMap().flatMap { (letter, group) ->
        listOf(LibraryListEntry.Header(letter)) + group.chunked(POSTERS_PER_ROW).map { LibraryListEntry.PosterRow(letter, it) }
    }

@Composable
internal fun LibraryLetterHeader(letter: String) {
    Text(letter, color = HearthColors.Ember, fontSize = 22.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun LibraryPosterRow(
    items: List<MediaItem>,
    mediaType: String,
    context: ComponentActivity,
    onItemFocus: (MediaItem) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        items.forEach { item ->
            MediaCard(item, context, mediaType, 120.dp, 180.dp, onFocus = { onItemFocus(item) })
        }
    }
}

@Composable
internal fun LibrarySortChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester?,
    downFocusRequester: FocusRequester,
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusProperties { down = downFocusRequester },
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) HearthColors.Ember else HearthColors.Surface2,
            contentColor = if (selected) HearthColors.Ink else HearthColors.Text,
        ),
    ) {
        Text(label)
    }
}
