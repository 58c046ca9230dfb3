package com.tallevo.rho.ui.Model.Crypto

import com.google.gson.annotations.SerializedName

/**
 * One crypto quote; changePercent is a fraction, e.g. 0.0123 for 1.23%.
 */
data class Crypto(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("companyName")
    val companyName: String,
    @SerializedName("latestPrice")
    val latestPrice: Double,
    @SerializedName("change")
    val change: Double,
    @SerializedName("changePercent")
    val changePercent: Double,
    @SerializedName("open")
    val open: Double
)
