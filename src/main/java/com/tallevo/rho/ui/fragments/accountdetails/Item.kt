package com.tallevo.rho.ui.fragments.accountdetails

/**
 * A row of the balances list: a SectionItem header or an EntryItem title and value.
 */
interface Item {
    val isSection: Boolean
}
