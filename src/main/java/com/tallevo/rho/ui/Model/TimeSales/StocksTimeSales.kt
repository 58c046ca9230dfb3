/*
 * Pairs a symbol with its chart LineData; both properties stay reassignable.
 */
package com.tallevo.rho.ui.Model.TimeSales

import com.github.mikephil.charting.data.LineData

data class StocksTimeSales(
    var symbol: String,
    var lineData : LineData,
)
