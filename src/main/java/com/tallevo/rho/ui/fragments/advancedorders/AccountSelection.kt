package com.tallevo.rho.ui.fragments.advancedorders

/**
 * One row of the account picker: the label shown (classification and last digits) and the account
 * number it stands for.
 */
data class AccountSelection(var classification: String, var accountNumber: String)
