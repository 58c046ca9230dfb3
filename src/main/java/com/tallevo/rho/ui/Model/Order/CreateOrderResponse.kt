/*
 * Holds the reply to an order-creation request as parsed by Gson. Each property is bound to its
 * JSON key through @SerializedName, so a Kotlin name can differ from the name used in the reply.
 */
package com.tallevo.rho.ui.Model.Order

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "class" is read into classstring because class is a reserved word in Kotlin.
 * option_symbol and day_trades are the only properties typed as nullable.
 */
data class CreateOrderResponse (
        @SerializedName("symbol") val symbol: String,
        @SerializedName("status") val status: String,
        @SerializedName("commission") val commission: Double,
        @SerializedName("cost") val cost: Double,
        @SerializedName("fees") val fees: Double,
        @SerializedName("quantity") val quantity: Double,
        @SerializedName("side") val side: String,
        @SerializedName("type") val type: String,
        @SerializedName("duration") val duration: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("order_cost") val order_cost: Double,
        @SerializedName("price") val price: Double,
        @SerializedName("stop") val stop: Double,
        @SerializedName("margin_change") val margin_change: Double,
        @SerializedName("request_date") val request_date: String,
        @SerializedName("extended_hours") val extended_hours: Boolean,
        @SerializedName("class") val classstring: String,
        @SerializedName("strategy") val strategy: String,
        @SerializedName("option_symbol") val option_symbol: String?,
        @SerializedName("day_trades") val day_trades: String?

)
