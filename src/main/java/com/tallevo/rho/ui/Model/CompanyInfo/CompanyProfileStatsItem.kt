/*
 * Fills the ProfileItem contract with a title/text row, a second title1/text1 pair and two flags,
 * and always reports isSection as false.
 */
package com.tallevo.rho.ui.Model.CompanyInfo

class CompanyProfileStatsItem(
    override val title: String,
    override val text: String,
    override val doubleItems: Boolean,
    override val title1: String,
    override val text1: String,
    override val isLineChart: Boolean
) : ProfileItem{
    override val isSection: Boolean = false
}
