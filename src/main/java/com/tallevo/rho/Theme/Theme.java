/*
 * Defines the values that a UI theme must supply: resolved colour ints, one hex colour string, one
 * colour resource id and drawable resource ids. RHOTheme and RHODarkTheme implement it, and
 * screens such as CryptoWebActivity read the active theme through
 * ThemeManager.sharedInsance.theme.
 */
package com.tallevo.rho.Theme;

public interface Theme {

    /**
     * The only colour given as a resource id; implementations return R.color values rather than
     * resolved colours.
     */
    public int getTintColorWithoutResource();

    /**
     * Unlike getTintColorWithoutResource, the colour getters return resolved ARGB ints, ready to
     * apply to views.
     */
    public int getTintColor();
    public int getNavigationColor();
    public int getNavigationColorInt();
    public int getNavigationTextColorInt();
    /**
     * Meant for HTML font tags, so implementations return "#RRGGBB" strings.
     */
    public String getNavigationTextColor();
    public int getBackgroundAccentColor();
    public int getInformationLabelColor();
    public int getInformationValueLabelColor();
    public int getSectionHeaderLabelColor();
    public int getButtonTitleColor();
    public int getNegativeInformationLabelColor();
    public int getPositiveInformationLabelColor();
    public int getBackgroundColor();
    public int getLineColor();
    public int getShadowColor();
    public int getInTheMoneyColor();
    public int getInTheMoneyValueColor();
    public int getOutOfTheMoneyColor();
    public int getOutTheMoneyValueColor();
    public int getExpectedColor();
    public int getActualColor();
    public int getCrosshairColor();
    public int getCashColor();
    public int getStocksColor();
    public int getOptionsColor();
    public int getCandleSticksColor();
    public int getCandleNegativeColor();
    public int getCandlePositiveColor();
    public int getCandleNeutralColor();
    public int getVolumeBarColor();
    public int getDetailsBoxColor();
    public int getDetailsBoxLabelColor();
    /**
     * One theme returns a colour resource and the other reuses its section header colour, so there
     * is no dedicated resource for it.
     */
    public int drawerSelectedOptionsOpenColor();
    public int getImageBackground();
    public int getTradeTextColor();
    public int getPreAuthColor();



    /**
     * From here on, getters return drawable resource ids that the caller must load.
     */
    public int getSingleStockImage();
    public int getSingleOptionImage();
    public int getUpArrow();
    public int getDownArrow();
    public int getWatchListIcon();
    public int getSearchIcon();
    public int getPlusIcon();
    public int getWatchListCheckMarkIcon();
    public int getCherkMarkIcon();
    public int getInformationIcon();
    public int getReceiptIcon();
    public int getSwapIcon();
    public int getOCOStockIcon();
    public int getOCOOptionIcon();
    public int getOCOStockOptionIcon();
    public int getFileIcon();
    public int getChartSettingsIcon();
    public int getCancelIcon();



}
