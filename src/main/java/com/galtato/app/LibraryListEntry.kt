package com.galtato.app

import com.galtato.app.network.MediaItem

/** Entry of the alphabetical library list: a letter header or a row of posters under that letter. */
internal sealed class LibraryListEntry {
    data class Header(val letter: String) : LibraryListEntry()
    /**
     * Each row repeats the letter of the header it sits under.
     */
    data class PosterRow(
        val letter: String,
        val items: List<MediaItem>,
    ) : LibraryListEntry()
}
