package com.tallevo.rho.ui.Model

import com.google.gson.annotations.SerializedName

/**
 * One item of a watchlist.
 */
data class WatchListSymbol(
    @SerializedName("symbol")
    val symbol: String
)
