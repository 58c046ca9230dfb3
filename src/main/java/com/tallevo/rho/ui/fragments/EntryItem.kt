/*
 * Holds one list row's title, text and flags; the caller picks isSection.
 */
package com.tallevo.rho.ui.fragments

class EntryItem(
    override val title: String,
    override val isNumber: Boolean,
    override val isCheckMark: Boolean,
    override val text: String,
    override val isSection: Boolean
) : Item
