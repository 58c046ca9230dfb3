package com.tallevo.rho.ui.Model

import com.google.gson.annotations.SerializedName

/**
 * One account of the user profile; classification is the API's snake_case value, e.g. "roth_ira".
 */
data class Profile(
    @SerializedName("account_number")
    val account_number: String,
    @SerializedName("classification")
    val classification: String
)
