/*
 * Pairs an account number with its list of Order objects, which Gson reads from the
 * "account_number" and "order" keys.
 */
package com.tallevo.rho.ui.Model.Order

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Orders(
    @SerializedName("account_number")
    val account_number: String,
    @SerializedName("order")
    val order: ArrayList<Order>,
)
