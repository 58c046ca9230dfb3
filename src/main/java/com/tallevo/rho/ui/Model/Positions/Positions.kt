/*
 * Wraps the JSON "position" array, whose list may be null.
 */
package com.tallevo.rho.ui.Model.Positions

import com.google.gson.annotations.SerializedName

data class Positions(
    @SerializedName("position")
    val position: ArrayList<Position>?
)
