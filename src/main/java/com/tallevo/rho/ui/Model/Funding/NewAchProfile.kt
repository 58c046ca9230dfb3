/*
 * Carries a Gson-parsed ACH profile response, with account and owner details, nickname, method,
 * status, an errors list, and timestamps kept as unparsed strings.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * The JSON key requestId is read into the property id, so Kotlin code uses id while the payload
 * says requestId; every field is nullable.
 */
data class NewAchProfile(
    @SerializedName("requestId") val id: String?,
    @SerializedName("account") val account: String?,
    @SerializedName("bankAccount") val bankAccount: String?,
    @SerializedName("bankAccountOwnerName") val bankAccountOwnerName: String?,
    @SerializedName("bankAccountType") val bankAccountType: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("method") val method: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?,
    @SerializedName("errors") val errors: List<String>?
)
