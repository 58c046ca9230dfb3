package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * One split: toFactor new shares for forFactor old ones.
 */
data class CompanySplits(
    @SerializedName("date")
    val date1: String,
    @SerializedName("toFactor")
    val toFactor: Int,
    @SerializedName("forFactor")
    val forFactor: Int
)
