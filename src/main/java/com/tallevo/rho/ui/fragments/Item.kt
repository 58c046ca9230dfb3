package com.tallevo.rho.ui.fragments

/**
 * A row of a settings-style list: a section header or an entry with an optional number, check
 * mark or text value.
 */
interface Item {
    val title: String
    val isNumber: Boolean
    val isCheckMark: Boolean
    val text: String
    val isSection: Boolean
}
