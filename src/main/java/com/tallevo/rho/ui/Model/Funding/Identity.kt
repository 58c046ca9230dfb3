/*
 * Gson model of an identity response that holds a request id, an Item and a list of
 * IdentityAccounts.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class Identity (
    @SerializedName("requestId") val requestId: String?,
    @SerializedName("item") val item: Item?,
    @SerializedName("accounts") val accounts: List<IdentityAccounts>?
)
