/*
 * A non-section balances row pairing a title with its value.
 */
package com.tallevo.rho.ui.fragments.accountdetails

class EntryItem(val title: String, val value: String) : Item {
    override val isSection: Boolean = false
}
