package com.tallevo.rho.ui.fragments.accountdetails.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Obtained by its fragment through ViewModelProviders; the fragment gets its data from its host.
 */
class BalanceViewModel : ViewModel()
