/*
 * Gson maps the JSON keys symbol, exchange, type and description onto these fields, and the
 * SerializedName keys keep that mapping fixed even if the properties are renamed.
 */
package com.tallevo.rho.ui.Model.SymbolSearch

import com.google.gson.annotations.SerializedName

data class Lookup(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("exchange")
    val exchange: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("description")
    val description: String
)
