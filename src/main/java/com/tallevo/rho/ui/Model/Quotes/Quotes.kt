/*
 * Gson maps the JSON "quote" array into a list of Quote.
 */
package com.tallevo.rho.ui.Model.Quotes

import com.google.gson.annotations.SerializedName
import com.tallevo.rho.ui.Model.Quote

data class Quotes(
    @SerializedName("quote") val quote: List<Quote>
)
