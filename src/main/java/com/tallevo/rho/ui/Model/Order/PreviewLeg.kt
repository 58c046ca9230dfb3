/*
 * Holds one preview leg's symbol, order type and share count as mutable strings.
 */
package com.tallevo.rho.ui.Model.Order

data class PreviewLeg(
    var symbol: String,
    var orderType: String,
    var shares: String
)
