/*
 * Groups strings by themselves, so Grouping counts such as eachCount tally each distinct string.
 */
package com.galtato.app

private class GenreGrouping(private val source: Iterable<String>) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> = source.iterator()

    override fun keyOf(element: String): String = element
}
