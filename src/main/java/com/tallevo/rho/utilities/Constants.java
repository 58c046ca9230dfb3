/*
 * Holds app-wide static settings: credentials, base URLs, a timer value, date-time patterns for
 * the various API responses, page identifiers, sector names and one trade-type mapping. The base
 * URLs go through EndPoints.host, so the rho.server system property can redirect them. The page
 * identifiers are final, but the other fields are plain statics that any code can reassign at
 * runtime.
 */
package com.tallevo.rho.utilities;

public class Constants {

    public static String consumerKey = "YOUR_CONSUMER_KEY";
    public static String consumerSecret = "YOUR_CONSUMER_SECRET";
    /**
     * Evaluated once when this class is initialised, so rho.server must be set before Constants is
     * first used; changing the property later does not change these URLs.
     */
    public static  String dashBaseUrl = EndPoints.host("https://p-be-dash.tradier.com/api/");
    public static  String plaidSandbox = EndPoints.host("https://sb-be-dash.tradier.com/api/");
    public static String redirectURI = "rho://authentication";
    public static Long timerCounter = new Long(5000L);
    /**
     * HH is the 0-23 hour field, used by the patterns below.
     */
    public static String chartTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Same pattern as chartTimeFormat: no fractional seconds and no zone.
     */
    public static String chartDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The quoted 'Z' is matched as literal text, so no offset is read and parsing uses the
     * formatter's own time zone.
     */
    public static String newsDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Like newsDateFormat but without the .SSS milliseconds.
     */
    public static String historyDateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static String orderDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static String gainDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static String currency = "$";
    /**
     * Unlike the quoted 'Z' patterns, XXX parses a real offset such as +05:00 or Z.
     */
    public static String achProfileFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Final page identifiers, unlike the reassignable fields above.
     */
    public final static String PAGE_SYMBOL = "symbol";
    public final static String PAGE_TRADE = "trade";
    public final static String PAGE_TRACK_MENU = "menu";
    public final static String PAGE_QUICK_TRADE_OPTION = "quick_trade_option";
    public final static String PAGE_QUICK_TRADE_STOCK = "quick_trade_stock";
    public final static String PAGE_QUICK_TRADE = "quick_trade";
    public final static String PAGE_DASHBOARD = "dashboard";
    public final static String PAGE_WATCHLIST = "watchlist";
    public final static String PAGE_DISCOVER = "discover";
    public final static String PAGE_ACCOUNT_DETAILS = "account_details";
    public final static String PAGE_ACCOUNT_DETAILS_ORDERS = "account_details_orders";
    public final static String PAGE_ACCOUNT_DETAILS_HISTORY = "account_details_history";
    public final static String PAGE_ACCOUNT_DETAILS_GAINS = "account_details_gains";
    public final static String PAGE_ACCOUNT_DETAILS_BALANCES = "account_details_balances";
    public final static String PAGE_STATEMENTS = "statement_statements";
    public final static String PAGE_STATEMENT_TAX = "statement_tax";
    public final static String PAGE_STATEMENT_CONFIRMS = "statement_confirms";

    /**
     * Eleven sector names, kept in this fixed order.
     */
    public static String[] sectorPerformance = new String[]{
            "Communication Services",
            "Consumer Discretionary",
            "Real Estate",
            "Materials",
            "Utilities",
            "Consumer Staples",
            "Technology",
            "Financials",
            "Industrials",
            "Energy",
            "Health Care"
    };

    /**
     * Matching ignores case, so "option" returns "same_option"; any other value, including "",
     * returns "", and a null argument throws NullPointerException.
     */
    public static String getTradeType(String quick_trade_type) {
        String reponse = "";
        if(quick_trade_type.equalsIgnoreCase("STOCKOPTION")){
            reponse = "stock_and_option";
        } else if(quick_trade_type.equalsIgnoreCase("OPTION")){
            reponse = "same_option";
        } else if(quick_trade_type.equalsIgnoreCase("STOCKS")){
            reponse = "same_stock";
        }
        return reponse;
    }
}
