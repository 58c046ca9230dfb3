/*
 * Callback contract that hands a symbol string to whatever handles an item click.
 */
package com.tallevo.rho.ui.activities

interface ItemClicked {
    fun itemClicked(symbol: String)
}
