/*
 * Callback that receives a Stocks value, which may be null, on item click.
 */
package com.tallevo.rho.ui.fragments

import com.tallevo.rho.ui.Model.Stocks

interface SymbolItemClickListener {
    fun onItemClick(stockPosition: Stocks?)
}
