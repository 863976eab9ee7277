/*
 * Pairs a display label with the sort key string it selects.
 */
package com.galtato.app

data class LibrarySortOption(val label: String, val sortBy: String)
