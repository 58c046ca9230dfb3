/*
 * Gson-mapped watchlist holding its name, id and public_id.
 */
package com.tallevo.rho.ui.Model

import com.google.gson.annotations.SerializedName

data class WatchList(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("public_id")
    val public_id: String
)
