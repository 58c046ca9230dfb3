/*
 * Holds one earnings record as read by Gson, with each property filled from the JSON key named in
 * its SerializedName annotation, so renaming a Kotlin property leaves the key it reads unchanged.
 */
package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * The report date, fiscal end date and announceTime stay raw strings, and numberOfEstimates is
 * typed as a Double even though it holds a count.
 */
data class CompanyProfileEarnings(
    @SerializedName("actualEPS")
    val actualEPS: Double,
    @SerializedName("consensusEPS")
    val consensusEPS: Double,
    @SerializedName("estimatedEPS")
    val estimatedEPS: Double,
    @SerializedName("announceTime")
    val announceTime: String,
    @SerializedName("numberOfEstimates")
    val numberOfEstimates: Double,
    @SerializedName("EPSSurpriseDollar")
    val EPSSurpriseDollar: Double,
    @SerializedName("EPSReportDate")
    val EPSReportDate: String,
    @SerializedName("fiscalPeriod")
    val fiscalPeriod: String,
    @SerializedName("fiscalEndDate")
    val fiscalEndDate: String,
    @SerializedName("yearAgo")
    val yearAgo: Double,
    @SerializedName("yearAgoChangePercent")
    val yearAgoChangePercent: Double,
    @SerializedName("estimatedChangePercent")
    val estimatedChangePercent: Double,
    @SerializedName("symbolId")
    val symbolId: Int,
)
