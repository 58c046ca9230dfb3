/*
 * Top-level Gson model whose "quotes" key wraps the list-shaped Quotes.
 */
package com.tallevo.rho.ui.Model.Quotes

import com.google.gson.annotations.SerializedName

data class QuotesWrapper(
    @SerializedName("quotes") val quotes: Quotes
)
