package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * marketPercent is a fraction, e.g. 0.125 for 12.5%.
 */
data class CompanyVolumeByVenue(
    @SerializedName("venueName")
    val venueName: String,
    @SerializedName("volume")
    val volume: Double,
    @SerializedName("marketPercent")
    val marketPercent: Double
)
