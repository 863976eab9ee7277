/*
 * Wraps a single boolean that Gson reads from the in_watchlist JSON key.
 */
package com.galtato.app.network

import com.google.gson.annotations.SerializedName

data class WatchlistStatus(@SerializedName("in_watchlist") val inWatchlist: Boolean)
