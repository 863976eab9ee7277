/*
 * Click callback that forwards the bound destination's category and nullable savepath to onSelect.
 */
package com.galtato.app

internal class SelectDestinationAction(
    private val onSelect: (category: String, savepath: String?) -> Unit,
    private val dest: DownloadDestination
) : () -> Unit {

    override fun invoke() {
        onSelect(dest.category, dest.savepath)
    }
}
