/*
 * Immutable Gson mapping of one held position, with each property named after its JSON key and
 * quantity read as a Double.
 */
package com.tallevo.rho.ui.Model.Positions

import com.google.gson.annotations.SerializedName

data class Position(
    @SerializedName("cost_basis")
    val cost_basis: Double,
    @SerializedName("date_acquired")
    val date_acquired: String,
    @SerializedName("id")
    val id: Long,
    @SerializedName("quantity")
    val quantity: Double,
    @SerializedName("symbol")
    val symbol: String
)
