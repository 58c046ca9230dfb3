/*
 * Gson model of one account's balances, held in IdentityAccounts.balances; each amount is a
 * nullable Double.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * lastUpdatedDatetime is kept as an unparsed string, and either currency code may be null.
 */
data class Balances (
    @SerializedName("available") val available: Double?,
    @SerializedName("current") val current: Double?,
    @SerializedName("isoCurrencyCode") val isoCurrencyCode: String?,
    @SerializedName("limit") val limit: Double?,
    @SerializedName("unofficialCurrencyCode") val unofficialCurrencyCode: String?,
    @SerializedName("lastUpdatedDatetime") val lastUpdatedDatetime: String?
)
