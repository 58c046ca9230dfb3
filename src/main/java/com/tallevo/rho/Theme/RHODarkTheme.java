/*
 * Dark-palette implementation of Theme. Each colour getter looks up a resource through the stored
 * Context at call time, so the value follows the current resources. Icon getters return drawable
 * resource ids for the caller to load. The navigation text colour is returned both as a hex string
 * for HTML and as a fixed int.
 */
package com.tallevo.rho.Theme;

import android.content.Context;
import android.graphics.Color;

import com.tallevo.rho.R;

public class RHODarkTheme implements Theme {

    /**
     * Used by every resource lookup below, so it must stay valid for as long as this theme is
     * used.
     */
    Context context;
    /**
     * Package-private, so instances can only be created from inside com.tallevo.rho.Theme.
     */
    RHODarkTheme(Context context){
       this.context = context;
    }

    public int getTintColor(){
        // Returns a resolved ARGB colour int, not the resource id; compare
        // getTintColorWithoutResource.
        return context.getResources().getColor(R.color.tintColorDark);
    }
    public int getNavigationColor(){
        return context.getResources().getColor(R.color.NavigationColorDark);
    }
    public int getBackgroundAccentColor(){
        return context.getResources().getColor(R.color.backgroundAccentColorDark);
    }
    public int getInformationLabelColor(){
        return context.getResources().getColor(R.color.informationLabelColorDark);
    }
    public int getButtonTitleColor(){
        return context.getResources().getColor(R.color.ButtonTextColorDark);
    }
    public int getSectionHeaderLabelColor(){
        return context.getResources().getColor(R.color.sectionHeaderLabelColorDark);
    }
    /**
     * Each of these one-line getters resolves its dark colour resource again on every call, and
     * nothing is cached.
     */
    public int getBackgroundColor(){return context.getResources().getColor(R.color.backgroundColorDark);}
    public int getNegativeInformationLabelColor(){
        return context.getResources().getColor(R.color.negativeInformationLabelColorDark);
    }
    public int getPositiveInformationLabelColor() {return context.getResources().getColor(R.color.positiveInformationLabelColorDark);}
    public int getLineColor(){return context.getResources().getColor(R.color.lineColorDark);}
    public int getInformationValueLabelColor(){
        return context.getResources().getColor(R.color.informationValueLabelColorDark);
    }
    public int getInTheMoneyColor(){return context.getResources().getColor(R.color.inTheMoneyColorDark);}
    public int getInTheMoneyValueColor(){return context.getResources().getColor(R.color.inTheMoneyValueColorDark);}
    public int getOutOfTheMoneyColor(){return context.getResources().getColor(R.color.outOfTheMoneyColorDark);}
    public int getOutTheMoneyValueColor(){return context.getResources().getColor(R.color.outTheMoneyValueColorDark);}
    public int getExpectedColor(){return context.getResources().getColor(R.color.expectedColorDark);}
    public int getActualColor(){return context.getResources().getColor(R.color.actualColorDark);}
    public int getCrosshairColor(){return context.getResources().getColor(R.color.crosshairColorDark);}
    /**
     * Reuses the section header label colour rather than a resource of its own, so changing
     * sectionHeaderLabelColorDark also changes this.
     */
    public int drawerSelectedOptionsOpenColor(){return getSectionHeaderLabelColor(); }
    public int getCashColor(){return  context.getResources().getColor(R.color.cashColorDark);}
    public int getStocksColor(){return  context.getResources().getColor(R.color.stocksColorDark);}
    public int getOptionsColor(){return  context.getResources().getColor(R.color.optionsColorDark);}
    /**
     * The int form of the navigation text colour comes from a resource, while
     * getNavigationColorInt below is hard-coded, so the two are set separately.
     */
    public int getNavigationTextColorInt(){return context.getResources().getColor(R.color.NavigationTextColorDark);}
    public int getVolumeBarColor(){return context.getResources().getColor(R.color.volumeBarColorDark);}
    public int getShadowColor(){return context.getResources().getColor(R.color.shadowColorDark);}
    public int getCandleSticksColor(){return context.getResources().getColor(R.color.candleSticksColorDark);}
    public int getCandleNegativeColor(){return context.getResources().getColor(R.color.candleNegativeColorDark);}
    public int getCandlePositiveColor(){return context.getResources().getColor(R.color.candlePositiveColorDark);}
    public int getCandleNeutralColor(){return context.getResources().getColor(R.color.candleNeutralColorDark);}
    public int getDetailsBoxColor(){return context.getResources().getColor(R.color.detailBoxColorDark);}
    public int getDetailsBoxLabelColor(){return context.getResources().getColor(R.color.detailBoxLabelColorDark);}
    /**
     * These three use the overload that takes the Context's theme, so theme attributes in the
     * colour resource are resolved against it.
     */
    public int getImageBackground(){ return context.getResources().getColor(R.color.darktheme_imagebackground, context.getTheme());}
    public int getTradeTextColor(){ return context.getResources().getColor(R.color.darkblue_darktheme, context.getTheme());}
    /**
     * preAuth is the same resource in both themes; only its lookup goes through this theme.
     */
    public int getPreAuthColor(){ return context.getResources().getColor(R.color.preAuth, context.getTheme());}

    /**
     * Hex string for HTML font tags, such as the action bar titles in CryptoWebActivity; it must
     * stay a valid "#RRGGBB" value.
     */
    public String getNavigationTextColor(){return "#FFFFFF";}
    /**
     * A constant Color.WHITE, independent of any resource.
     */
    public int getNavigationColorInt(){return Color.WHITE;}

    /**
     * Drawable ids, not loaded images; callers pass them to the resource APIs themselves.
     */
    public int getSingleStockImage(){return R.drawable.singlestock_new_dark;}
    public int getSingleOptionImage(){return R.drawable.singleoption_new_dark;}
    /**
     * The arrow ids are the same drawables as in the light theme.
     */
    public int getUpArrow(){return R.drawable.ic_action_up;}
    public int getDownArrow(){return R.drawable.ic_action_down;}
    /**
     * Returns the raw colour resource id, so callers that need an id, rather than a colour value,
     * can resolve it themselves.
     */
    public int getTintColorWithoutResource(){return R.color.tintColorDark;}
    public int getWatchListIcon(){return R.drawable.watchlist_yellow;}
    public int getSearchIcon(){return R.drawable.searchyellow;}
    public int getPlusIcon(){return R.drawable.yellowplus;}
    public int getWatchListCheckMarkIcon(){return R.drawable.checkmarkyellow;}
    public int getCherkMarkIcon(){return R.drawable.yellowcheck;}
    public int getInformationIcon(){return R.drawable.info; }
    public int getReceiptIcon(){return R.drawable.blackreceipt;}
    public int getSwapIcon(){return R.drawable.swapyellow;}
    /**
     * The three OCO getters return the drawables named with an "oto" prefix in this theme.
     */
    public int getOCOStockIcon(){return R.drawable.otosamestock;}
    public int getOCOOptionIcon(){return R.drawable.otosameoptions;}
    public int getOCOStockOptionIcon(){return R.drawable.otostockoptions;}
    public int getFileIcon(){return R.drawable.file;}
    public int getChartSettingsIcon(){return R.drawable.chartsettings_dark;}
    public int getCancelIcon(){return R.drawable.yellowx;}

}
