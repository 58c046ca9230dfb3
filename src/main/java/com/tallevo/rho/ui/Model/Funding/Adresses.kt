/*
 * Gson model that wraps an AddressData under "data" next to a "primary" string.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class Adresses (
    @SerializedName("primary") val primary: String?,
    @SerializedName("data") val data: AddressData?
        )
