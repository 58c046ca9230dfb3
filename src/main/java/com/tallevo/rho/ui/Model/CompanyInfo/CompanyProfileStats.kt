package com.tallevo.rho.ui.Model.CompanyInfo

/**
 * A company's key stats; no field is read yet.
 */
class CompanyProfileStats
