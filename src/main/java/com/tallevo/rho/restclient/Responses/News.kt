package com.tallevo.rho.restclient.Responses

import com.google.gson.annotations.SerializedName

/**
 * One news card; datetime is the ISO local time the card parses.
 */
data class News(
    @SerializedName("headline")
    val headline: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("datetime")
    val datetime: String?
)
