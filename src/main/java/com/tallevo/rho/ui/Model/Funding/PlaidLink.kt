/*
 * Holds a link token response; the JSON requestId lands in id, and expiration stays an unparsed
 * string.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class PlaidLink(
    @SerializedName("requestId") val id: String?,
    @SerializedName("linkToken") val linkToken: String?,
    @SerializedName("expiration") val expiration: String?
)
