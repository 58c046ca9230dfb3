/*
 * Wraps the JSON ach array, and a missing key leaves ach null.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class Numbers(
    @SerializedName("ach") val ach: List<ACH>?
)
