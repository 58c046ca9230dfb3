package com.tallevo.rho.ui.Model.CompanyInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tallevo.rho.ui.Model.Positions.AccountData

/**
 * An account's "positions" object; the list sits under the singular key "position".
 */
class Positions(
    @field:Expose
    @field:SerializedName("position")
    var position: ArrayList<AccountData.Position>?
)
