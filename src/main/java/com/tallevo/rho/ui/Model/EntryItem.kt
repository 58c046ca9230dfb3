/*
 * A profile-list row that is never a section header; the caller sets its other flags.
 */
package com.tallevo.rho.ui.Model

class EntryItem(
    override val title: String,
    override val text: String,
    override val isDescription: Boolean,
    override val isDividend: Boolean,
    override val isSplit: Boolean
) : ItemList {
    override val isSection: Boolean = false
}
