package com.tallevo.rho.ui.Model.CompanyInfo

/**
 * A symbol's chart series, so a chart can tell which symbol an update belongs to.
 */
data class CustomSymbolChartDataWithSymbol(
    val symbol: String,
    val symbolChartData: Array<SymbolChartData>
)
