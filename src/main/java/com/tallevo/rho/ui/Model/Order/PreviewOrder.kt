/*
 * Mutable holder for a previewed order, pairing its PreviewLeg list with prices, costs, order type
 * and time in force.
 */
package com.tallevo.rho.ui.Model.Order

data class PreviewOrder(
    var legs: ArrayList<PreviewLeg>,
    var orderType: String,
    var limitPrice: Double,
    var stopPrice: Double,
    var orderCost: Double,
    var commission: Double,
    var tradeCost: Double,
    var timeInForce: String
) {
}
