/*
 * Gson model of one email entry: its string in "data", a primary flag and a type.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class Emails (
    @SerializedName("primary") val primary: Boolean?,
    @SerializedName("data") val data: String?,
    @SerializedName("type") val type: String?
        )
