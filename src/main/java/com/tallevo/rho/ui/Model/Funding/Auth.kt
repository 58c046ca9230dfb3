/*
 * Gson model of an auth response; the JSON key "requestId" is read into the property id, next to
 * the Item, the Accounts list and Numbers.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class Auth (

    @SerializedName("requestId") val id : String?,
    @SerializedName("item") val item : Item?,
    @SerializedName("accounts") val accounts : List<Accounts>?,
    @SerializedName("numbers") val numbers : Numbers?
)
