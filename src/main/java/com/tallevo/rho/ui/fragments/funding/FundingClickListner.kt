/*
 * Callback interface that reports a clicked item by its position.
 */
package com.tallevo.rho.ui.fragments.funding

interface FundingClickListner {
    abstract fun onClick(position: Int)
}
