/*
 * Top-level Gson model whose "quotes" key wraps the single-quote Quotes1.
 */
package com.tallevo.rho.ui.Model.Quotes

import com.google.gson.annotations.SerializedName

data class QuotesWrapper1(
    @SerializedName("quotes") val quotes: Quotes1
)
