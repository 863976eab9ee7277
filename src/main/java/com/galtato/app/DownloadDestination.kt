/*
 * Holds a labelled, described destination whose category and save path may be null.
 */
package com.galtato.app

data class DownloadDestination(val label: String, val description: String, val category: String?, val savepath: String?)
