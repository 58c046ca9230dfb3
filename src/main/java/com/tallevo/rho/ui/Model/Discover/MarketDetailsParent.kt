package com.tallevo.rho.ui.Model.Discover

/**
 * MarketDetailsParent data class
 *
 */

data class MarketDetailsParent(
        val marketGainerLoserMostActive: String,
        val marketDetails: List<MarketDetails>
)
