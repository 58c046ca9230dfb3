/*
 * Holds one dividend the profile page receives: its payment date and amount.
 */
package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.SerializedName

data class CompanyDividends(
    @SerializedName("paymentDate")
    val paymentDate: String,
    @SerializedName("amount")
    val amount: Double
)
