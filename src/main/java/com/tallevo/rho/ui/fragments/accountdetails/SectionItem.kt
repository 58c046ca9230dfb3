/*
 * A balances-list header row holding a title and subtitle.
 */
package com.tallevo.rho.ui.fragments.accountdetails

class SectionItem(val title: String, val subtitle: String) : Item {
    override val isSection: Boolean = true
}
