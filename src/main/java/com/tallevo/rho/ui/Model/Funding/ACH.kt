package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * ACH data class
 *
 */

data class ACH(
        @SerializedName("accountId")
        val accountId: String?,
        @SerializedName("account")
        val account: String?,
        @SerializedName("routing")
        val routing: String?,
        @SerializedName("wireRouting")
        val wireRouting: String?
)
