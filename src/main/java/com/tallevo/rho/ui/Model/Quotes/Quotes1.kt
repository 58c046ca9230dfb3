/*
 * Same "quote" key as Quotes, but Gson expects one Quote object here, not an array.
 */
package com.tallevo.rho.ui.Model.Quotes

import com.google.gson.annotations.SerializedName
import com.tallevo.rho.ui.Model.Quote

data class Quotes1(
    @SerializedName("quote") val quote: Quote
)
