package com.tallevo.rho.ui.Model

/**
 * A row of the symbol profile list; the flags pick the row's layout.
 */
interface ItemList {
    val title: String
    val text: String
    val isSection: Boolean
    val isDescription: Boolean
    val isDividend: Boolean
    val isSplit: Boolean
}
