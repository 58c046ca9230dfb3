/*
 * Groups one account's number, classification and balance with LiveData holding its chart gains.
 */
package com.tallevo.rho.ui.Model

import androidx.lifecycle.MutableLiveData

data class DashboardBalances (
    val accountNumber:String,
    val classification:String,
    val balance:Balance,
    val gains: MutableLiveData<DashboardChartListGains>
        )
