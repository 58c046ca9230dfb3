package com.tallevo.rho.Theme;

import android.content.Context;

// Storage for app theme.
// Default theme and custom theme creation
public class ThemeManager
{
	//*********************************
	// Properties
	//*********************************
	
	// Singleton instance
	public static ThemeManager sharedInsance = new ThemeManager();
	
	// Theme
	public Theme theme;
	
	// Access to resources
	Context context = null;
	
	//*********************************
	// Methods
	//*********************************
	
	public void setContext(Context ctx)
	{
		this.context = ctx;
	}
	
	// Sets app theme
	public void setTheme()
	{
		// Builds the theme from whatever context was last passed to setContext, which is null
		// until that call.
		this.theme = new RHOTheme(context);
	}
	
	public void setDarkTheme()
	{
		this.theme = new RHODarkTheme(context);
	}

	/**
	 * Returns a fresh dark theme each call and leaves the stored theme unchanged.
	 */
	public RHODarkTheme getDarkTheme(){

		return new RHODarkTheme(context);
	}
}
