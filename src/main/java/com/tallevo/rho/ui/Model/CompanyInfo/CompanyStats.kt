package com.tallevo.rho.ui.Model.CompanyInfo

/**
 * The rows of the stats page.
 */
class CompanyStats(val itemList: List<ProfileItem>)
