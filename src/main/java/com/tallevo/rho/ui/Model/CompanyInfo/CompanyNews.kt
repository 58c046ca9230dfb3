package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * One news article; datetime is in epoch milliseconds.
 */
data class CompanyNews(
    @SerializedName("headline")
    val headline: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("datetime")
    val datetime: Long
)
