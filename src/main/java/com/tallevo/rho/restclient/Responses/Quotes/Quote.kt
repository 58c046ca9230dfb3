package com.tallevo.rho.restclient.Responses.Quotes

import com.google.gson.annotations.SerializedName

/**
 * One quote of quotes.quote, its numbers kept as the text the card parses.
 */
data class Quote(
    @SerializedName("last")
    val last: String?,
    @SerializedName("change")
    val change: String?,
    @SerializedName("change_percentage")
    val change_percentage: String?
)
