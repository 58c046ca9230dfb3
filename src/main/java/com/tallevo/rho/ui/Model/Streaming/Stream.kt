/*
 * Gson model for one streamed market-data message; every field is nullable, so a message that
 * lacks any key still parses, with that field null.
 */
package com.tallevo.rho.ui.Model.Streaming

import com.google.gson.annotations.SerializedName

/**
 * Bid and ask arrive as Double and their sizes as Int, but price, size, cvol, last, open, high,
 * low and prevClose stay String, so callers must parse those before arithmetic.
 */
data class Stream(
    @SerializedName("type") val type: String?,
    @SerializedName("symbol") val symbol: String?,
    @SerializedName("bid") val bid: Double?,
    @SerializedName("bidsz") val bidsz: Int?,
    @SerializedName("ask") val ask: Double?,
    @SerializedName("asksz") val asksz: Int?,
    @SerializedName("bidexch") val bidexch: String?,
    @SerializedName("biddate") val biddate: String?,
    @SerializedName("askexch") val askexch: String?,
    @SerializedName("askdate") val askdate: String?,
    @SerializedName("exch") val exch: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("size") val size: String?,
    @SerializedName("cvol") val cvol: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("last") val last: String?,
    @SerializedName("open") val open: String?,
    @SerializedName("high") val high: String?,
    @SerializedName("low") val low: String?,
    @SerializedName("prevClose") val prevClose: String?,
    @SerializedName("flag") val flag: String?,
    @SerializedName("cancel") val cancel: Boolean?,
    @SerializedName("correction") val correction: Boolean?,
    @SerializedName("session") val session: String?
)
