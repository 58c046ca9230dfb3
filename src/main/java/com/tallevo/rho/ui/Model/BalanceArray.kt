/*
 * Holds one Balance that Gson fills from the JSON "balances" key.
 */
package com.tallevo.rho.ui.Model

import com.google.gson.annotations.SerializedName

data class BalanceArray(
    @SerializedName("balances")
    val balances: Balance
)
