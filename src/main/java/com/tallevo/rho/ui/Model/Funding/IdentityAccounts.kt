/*
 * Gson model of one account in an Identity response, with its Balances and a list of
 * OwnersIdentity entries.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so a JSON key that is absent reaches callers as null and must be
 * checked before use.
 */
data class IdentityAccounts (
    @SerializedName("accountId") val accountId: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("itemId") val itemId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("mask") val mask: String?,
    @SerializedName("officialName") val officialName: String?,
    @SerializedName("verificationStatus") val verificationStatus: String?,
    @SerializedName("balances") val balances: Balances?,
    @SerializedName("owners") val owners: List<OwnersIdentity>?
)
