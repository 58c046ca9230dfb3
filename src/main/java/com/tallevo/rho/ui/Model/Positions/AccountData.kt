/*
 * Gson-mapped account record holding a nullable account number and a nullable positions object
 * typed from the CompanyInfo package, not the Positions class declared alongside it.
 */
package com.tallevo.rho.ui.Model.Positions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccountData(
    @field:Expose
    @field:SerializedName("account_number")
    var accountNumber: String?,
    @field:Expose
    @field:SerializedName("positions")
    var positions: com.tallevo.rho.ui.Model.CompanyInfo.Positions?
) {

    /**
     * As an inner class, each instance belongs to an enclosing AccountData.
     */
    inner class Position {
        @Expose
        @SerializedName("cost_basis")
        var costBasis: Double? = null

        @Expose
        @SerializedName("date_acquired")
        var dateAcquired: String? = null

        @Expose
        @SerializedName("id")
        var id: Int? = null

        /**
         * Kept as a String here, while the top-level Position reads quantity as a Double.
         */
        @Expose
        @SerializedName("quantity")
        var quantity: String? = null

        @Expose
        @SerializedName("symbol")
        var symbol: String? = null
    }
}
