/*
 * Light-palette implementation of Theme. It mirrors the dark theme getter for getter, but reads
 * the colour resources without the "Dark" suffix. Colours are resolved through the stored Context
 * on each call. Icons are drawable ids, and the navigation text colour is given both as a hex
 * string and as a fixed int.
 */
package com.tallevo.rho.Theme;

import android.content.Context;
import android.graphics.Color;

import com.tallevo.rho.R;

public class RHOTheme implements Theme{


    /**
     * Context is set once by the constructor and used for every colour lookup.
     */
    Context context;
    /**
     * Package-private constructor, so only code in the Theme package can create this theme.
     */
    RHOTheme(Context context){
        this.context = context;
    }

    public int getTintColor(){
        return context.getResources().getColor(R.color.tintColor);
    }
    public int getNavigationColor(){
        return context.getResources().getColor(R.color.NavigationColor);
    }
    /**
     * Reads the light navigation text colour resource; the string and constant forms further down
     * are fixed values that are not derived from it.
     */
    public int getNavigationTextColorInt(){
        return context.getResources().getColor(R.color.NavigationTextColor);
    }
    public int getBackgroundAccentColor(){return context.getResources().getColor(R.color.backgroundAccentColor);}
    public int getInformationLabelColor(){
        return context.getResources().getColor(R.color.informationLabelColor);
    }
    public int getSectionHeaderLabelColor(){
        return context.getResources().getColor(R.color.sectionHeaderLabelColor);
    }
    public int getButtonTitleColor(){
        return context.getResources().getColor(R.color.ButtonTextColor);
    }
    public int getNegativeInformationLabelColor(){
        return context.getResources().getColor(R.color.negativeInformationLabelColor);
    }
    public int getPositiveInformationLabelColor() {return context.getResources().getColor(R.color.positiveInformationLabelColor);}
    /**
     * Returns a resolved colour, like every getter above it, not a resource id.
     */
    public int getBackgroundColor(){return context.getResources().getColor(R.color.backgroundColor);}
    public int getLineColor(){
        return context.getResources().getColor(R.color.lineColor);
    }
    public int getInformationValueLabelColor(){
        return context.getResources().getColor(R.color.informationValueLabelColor);
    }

    public int getShadowColor(){
        return context.getResources().getColor(R.color.shadowColor);
    }
    public int getInTheMoneyColor(){return context.getResources().getColor(R.color.inTheMoneyColor);}
    public int getInTheMoneyValueColor(){return context.getResources().getColor(R.color.inTheMoneyValueColor);}
    public int getOutOfTheMoneyColor(){return context.getResources().getColor(R.color.outOfTheMoneyColor);}
    public int getOutTheMoneyValueColor(){return context.getResources().getColor(R.color.outTheMoneyValueColor);}
    public int getExpectedColor(){return context.getResources().getColor(R.color.expectedColor);}
    public int getActualColor(){return context.getResources().getColor(R.color.actualColor);}
    /**
     * The getters from here on resolve their colour resource on each call, and nothing is stored.
     */
    public int getCrosshairColor(){return  context.getResources().getColor(R.color.crosshairColor);}
    public int getCashColor(){return  context.getResources().getColor(R.color.cashColor);}
    public int getStocksColor(){return  context.getResources().getColor(R.color.stocksColor);}
    public int getOptionsColor(){return  context.getResources().getColor(R.color.optionsColor);}
    public int getCandleSticksColor(){return context.getResources().getColor(R.color.candleSticksColor);}
    public int getCandleNegativeColor(){return context.getResources().getColor(R.color.candleNegativeColor);}
    public int getCandlePositiveColor(){return context.getResources().getColor(R.color.candlePositiveColor);}
    public int getCandleNeutralColor(){return context.getResources().getColor(R.color.candleNeutralColor);}
    public int getVolumeBarColor(){return context.getResources().getColor(R.color.volumeBarColor);}
    public int getDetailsBoxColor(){return context.getResources().getColor(R.color.detailBoxColor);}
    public int getDetailsBoxLabelColor(){return context.getResources().getColor(R.color.detailBoxLabelColor);}
    /**
     * Unlike the dark theme, which reuses its section header colour, this returns the platform's
     * white.
     */
    public int drawerSelectedOptionsOpenColor(){return context.getColor(android.R.color.white);}
    /**
     * The image background and trade text colours use the overload that takes the Context's theme,
     * so themed attributes resolve correctly.
     */
    public int getImageBackground(){ return context.getResources().getColor(R.color.imagebackround_gray, context.getTheme());}
    public int getTradeTextColor(){ return context.getResources().getColor(R.color.darkblue_lighttheme, context.getTheme());}
    public int getPreAuthColor(){ return context.getResources().getColor(R.color.preAuth, context.getTheme());}


    /**
     * Black hex string used inside HTML font tags, such as the action bar titles.
     */
    public String getNavigationTextColor(){return "#000000";}
    /**
     * Hard-coded Color.BLACK, not read from resources.
     */
    public int getNavigationColorInt(){return Color.BLACK;}

    /**
     * Returns drawable resource ids; the caller loads the image.
     */
    public int getSingleStockImage(){return R.drawable.ic_icon_light_fb01;}
    public int getSingleOptionImage(){return R.drawable.ic_icon_light_apple;}
    public int getUpArrow(){return R.drawable.ic_action_up;}
    public int getDownArrow(){return R.drawable.ic_action_down;}
    /**
     * Gives the raw light tint resource id, for APIs that take an id instead of a colour value.
     */
    public int getTintColorWithoutResource(){return R.color.tintColor;}
    public int getWatchListIcon(){return R.drawable.watchlist_purple;}
    public int getSearchIcon(){return R.drawable.searchpurple;}
    public int getPlusIcon(){return R.drawable.purpleplus;}
    public int getWatchListCheckMarkIcon(){return R.drawable.checkmarkpurple;}
    public int getCherkMarkIcon(){return R.drawable.purplecheck;}
    public int getInformationIcon(){return R.drawable.infoblue; }
    public int getReceiptIcon(){return R.drawable.receipt;}
    public int getSwapIcon(){return R.drawable.swap ;}
    /**
     * The OCO icons use "oco" drawables here, whereas the dark theme uses "oto" ones.
     */
    public int getOCOStockIcon(){return R.drawable.ocosamestock;}
    public int getOCOOptionIcon(){return R.drawable.ocosameoptions;}
    public int getOCOStockOptionIcon(){return R.drawable.ocostockoptoin;}
    public int getFileIcon(){return R.drawable.fileblue;}
    public int getChartSettingsIcon(){return R.drawable.chartsettings;}
    public int getCancelIcon(){return R.drawable.purplex;}


}
