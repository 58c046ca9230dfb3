package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * One point of a time-and-sales series; time is "yyyy-MM-dd'T'HH:mm:ss" and timestamp is in epoch
 * seconds.
 */
data class SymbolChartData(
    @SerializedName("time")
    val time: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    @SerializedName("price")
    val price: Double = 0.0,
    @SerializedName("open")
    val open: Double = 0.0,
    @SerializedName("high")
    val high: Double = 0.0,
    @SerializedName("low")
    val low: Double = 0.0,
    @SerializedName("close")
    val close: Double = 0.0,
    @SerializedName("volume")
    val volume: Float = 0f,
    @SerializedName("vwap")
    val vwap: Double = 0.0
)
