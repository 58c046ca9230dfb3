/*
 * Holds a Gson-parsed item record: two product-name lists, institution and item identifiers, the
 * webhook, the consent expiry and the error text, all kept as raw strings.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so a missing list key can leave these non-null list types
 * holding null.
 */
data class Item(
    @SerializedName("availableProducts") val availableProducts : List<String>,
    @SerializedName("billedProducts") val billedProducts: List<String>,
    @SerializedName("institutionId") val institutionId: String?,
    @SerializedName("itemId") val itemId: String?,
    @SerializedName("webhook") val webhook: String?,
    @SerializedName("consentExpirationTime") val consentExpirationTime: String?,
    @SerializedName("error") val error: String?
)
