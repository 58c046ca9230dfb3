/*
 * Builds request URLs: host swaps in an override server from a system property, and the other
 * methods return relative paths with query strings to append to base URLs.
 */
package com.tallevo.rho.utilities;

public class EndPoints {

    /**
     * When the system property rho.server is set (e.g. http://127.0.0.1:8089), it replaces the
     * scheme and host of url: "https://api.tradier.com/v1" becomes "http://127.0.0.1:8089/v1".
     * Otherwise url is returned unchanged.
     */
    public static String host(String url)
    {
        String server = System.getProperty("rho.server");
        if (server == null || server.isEmpty())
            return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }

    public static String lookupBaseURL = "/lookup";
    public static String lookup(String withSymbol)
    {
        return lookupBaseURL + "?q=" + withSymbol + "&types=stock,etf,index";
    }

    /**
     * Like the Constants base URLs, this is resolved once at class initialisation.
     */
    public static String crypto = host("https://api.iextrading.com/1.0/stock/market/crypto");

    /* ++++++++++++++++ Charts ++++++++++++++ */

    public static String marketBaseUrl = host("https://api.tradier.com/v1/markets");
    public static String timeSalesURL(String withSymbol)
    {
        return "/timesales?symbol=" + withSymbol + "&interval=5min";
    }

    public static String fiveDayTimeSalesURL(String withSymbol)
    {
        // The query ends in "&", and the extra parameters from Common.sharedInsance.fiveDayUrl()
        // are appended after it.
        return "/timesales?symbol=" + withSymbol + "&interval=15min&session_filter=open&" + Common.sharedInsance.fiveDayUrl();
    }

    public static String oneMonthTimeSalesURL(String withSymbol)
    {
        // Same as the five-day path except that the appended parameters come from OneMonthUrl().
        return "/timesales?symbol=" + withSymbol + "&interval=15min&session_filter=open&" + Common.sharedInsance.OneMonthUrl();
    }

}
