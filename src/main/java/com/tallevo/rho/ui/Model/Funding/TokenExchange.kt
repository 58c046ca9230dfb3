/*
 * Holds an access token and an item ID, with the JSON key requestId read into id.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class TokenExchange(
    @SerializedName("requestId") val id: String?,
    @SerializedName("accessToken") val accessToken: String?,
    @SerializedName("itemId")val itemId: String?
)
