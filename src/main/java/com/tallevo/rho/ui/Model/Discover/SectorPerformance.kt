package com.tallevo.rho.ui.Model.Discover

import com.google.gson.annotations.SerializedName

/**
 * SectorPerformance model
 *
 */

data class SectorPerformance(
        @SerializedName("name")
        val name: String,
        @SerializedName("performance")
        val performance: Double
)
