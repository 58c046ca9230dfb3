package com.tallevo.rho.ui.Model.CompanyInfo

import com.tallevo.rho.ui.Model.ItemList

/**
 * What the profile page shows: the company, its dividends, its logo and the rows built from them.
 */
class CompanyDetailsProfile(
    val profile: CompanyProfile,
    val dividends: Array<CompanyDividends>,
    val logoUrl: String,
    val items: ArrayList<ItemList>
)
