package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * Accounts data class
 *
 */

data class Accounts(
        @SerializedName("accountId")
        val accountId: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("subtype")
        val subtype: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("mask")
        val mask: String?,
        @SerializedName("officialName")
        val officialName: String?,
        @SerializedName("verificationStatus")
        val verificationStatus: String?,
        @SerializedName("balances")
        val balances: Balances?
)
