package com.tallevo.rho.ui.Model.CompanyInfo

/**
 * A row of the stats page: a section, a line chart, or one or two title/value pairs.
 */
interface ProfileItem {
    val title: String
    val text: String
    val doubleItems: Boolean
    val title1: String
    val text1: String
    val isLineChart: Boolean
    val isSection: Boolean
}
