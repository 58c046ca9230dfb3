/*
 * Gson model for one statement document entry; every field is nullable, so a missing JSON key
 * becomes null.
 */
package com.tallevo.rho.ui.Model.Statements

import com.google.gson.annotations.SerializedName

data class Documents(
    @SerializedName("documentDate") val documentDate: String?,
    @SerializedName("documentType") val documentType: String?,
    @SerializedName("documentDescription") val documentDescription: String?,
    @SerializedName("url") val url: String?
)
