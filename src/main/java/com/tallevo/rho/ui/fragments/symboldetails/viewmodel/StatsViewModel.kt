package com.tallevo.rho.ui.fragments.symboldetails.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Obtained by its fragment through ViewModelProviders; the fragment gets its data from its host.
 */
class StatsViewModel : ViewModel()
