/*
 * Holds one financial report as read by Gson, mostly as Double amounts with reportDate kept as a
 * raw string, each property filled from the JSON key named in its annotation.
 */
package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

/**
 * The property name and the JSON key differ in one place: cashFlow is filled from the key
 * cashChange, and any Gson writer using these annotations emits cashChange again.
 */
data class CompanyProfileFinancials(
    @SerializedName("reportDate")
    val reportDate: String,
    @SerializedName("grossProfit")
    val grossProfit: Double,
    @SerializedName("costOfRevenue")
    val costOfRevenue: Double,
    @SerializedName("operatingRevenue")
    val operatingRevenue: Double,
    @SerializedName("totalRevenue")
    val totalRevenue: Double,
    @SerializedName("operatingIncome")
    val operatingIncome: Double,
    @SerializedName("netIncome")
    val netIncome: Double,
    @SerializedName("researchAndDevelopment")
    val researchAndDevelopment: Double,
    @SerializedName("operatingExpense")
    val operatingExpense: Double,
    @SerializedName("currentAssets")
    val currentAssets: Double,
    @SerializedName("totalAssets")
    val totalAssets: Double,
    @SerializedName("totalLiabilities")
    val totalLiabilities: Double,
    @SerializedName("currentCash")
    val currentCash: Double,
    @SerializedName("currentDebt")
    val currentDebt: Double,
    @SerializedName("totalCash")
    val totalCash: Double,
    @SerializedName("totalDebt")
    val totalDebt: Double,
    @SerializedName("shareholderEquity")
    val shareholderEquity: Double,
    @SerializedName("cashChange")
    val cashFlow: Double,
    @SerializedName("operatingGainsLosses")
    val operatingGainsLosses: Double,
)
