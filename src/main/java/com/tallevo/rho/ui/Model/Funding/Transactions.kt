/*
 * Holds one funding transaction that Gson maps from JSON, with each property keyed by its
 * SerializedName annotation.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * Compared with TransactionResponse, this adds achTransferId, has no errors list, and makes every
 * property read-only. All properties stay nullable, so absent keys yield null.
 */
data class Transactions(
    @SerializedName("id") val id: Int?,
    @SerializedName("account") val account: String?,
    @SerializedName("action") val action: String?,
    @SerializedName("achProfileId") val achProfileId: Int?,
    @SerializedName("amount") val amount: Double?,
    @SerializedName("status") val status: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?,
    @SerializedName("achTransferId") val achTransferId: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("apexStatus") val apexStatus: String?
)
