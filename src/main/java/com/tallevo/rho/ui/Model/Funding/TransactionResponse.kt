/*
 * Holds one funding transaction that Gson maps from JSON, with each property bound to the key in
 * its SerializedName annotation.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the payload leaves that property null. status
 * is the only read-only property. errors holds a list of message strings alongside the transaction
 * data.
 */
data class TransactionResponse(
    @SerializedName("id") var id: Int?,
    @SerializedName("account") var account: String?,
    @SerializedName("action") var action: String?,
    @SerializedName("achProfileId") var achProfileId: Int?,
    @SerializedName("amount") var amount: Double?,
    @SerializedName("status") val status: String?,
    @SerializedName("createdAt") var createdAt: String?,
    @SerializedName("updatedAt") var updatedAt: String?,
    @SerializedName("type") var type: String?,
    @SerializedName("apexStatus") var apexStatus: String?,
    @SerializedName("errors") var errors: List<String>?,
)
