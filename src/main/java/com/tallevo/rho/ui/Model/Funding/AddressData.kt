/*
 * Gson model of a postal address, held in Adresses.data; every part is nullable, so an omitted
 * JSON key leaves that field null.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class AddressData (
    @SerializedName("street") val street: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("region") val region: String?,
    @SerializedName("postalCode") val postalCode: String?,
    @SerializedName("country") val country: String?
        )
