package com.tallevo.rho.ui.Model.Discover

import com.google.gson.annotations.SerializedName

/**
 * One row of a market list (most active, gainers, losers); changePercent is a fraction.
 */
data class MarketDetails(
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("latestPrice")
    val latestPrice: Double,
    @SerializedName("changePercent")
    val changePercent: Float
)
