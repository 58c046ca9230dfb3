package com.tallevo.rho

import android.app.Application
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.utilities.Common

/**
 * Hands ThemeManager the app's context and the chosen theme when the app starts, so every screen,
 * the ones before login included, finds a theme to read.
 */
class RhoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ThemeManager.sharedInsance.setContext(this)
        if (Common.sharedInsance.getBooleanPreference(this, "darkTheme")) ThemeManager.sharedInsance.setDarkTheme()
        else ThemeManager.sharedInsance.setTheme()
    }
}
