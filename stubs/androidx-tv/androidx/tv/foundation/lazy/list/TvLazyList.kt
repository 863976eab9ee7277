// Stand-in for androidx.tv:tv-foundation (no registry here serves it): the lazy row members that the app
// calls, built on Compose foundation's LazyRow.
package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Maps the tv-foundation row names onto LazyRow; unlike the library, items takes no key or
 * contentType, and TvLazyRow takes no state or pivotOffsets.
 */
class TvLazyListItemScope internal constructor(scope: LazyItemScope) : LazyItemScope by scope

class TvLazyListScope internal constructor(private val scope: LazyListScope) {
    fun items(count: Int, itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit) {
        scope.items(count) { index -> TvLazyListItemScope(this).itemContent(index) }
    }
}

@Composable
fun TvLazyRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: TvLazyListScope.() -> Unit,
) {
    LazyRow(modifier = modifier, contentPadding = contentPadding, horizontalArrangement = horizontalArrangement) {
        TvLazyListScope(this).content()
    }
}
