package com.tallevo.rho.utilities;

public class EndPoints {

    public static String lookupBaseURL = "/lookup";
    /**
     * The symbol is inserted as given: "AAPL" gives "/lookup?q=AAPL&types=stock,etf,index".
     */
    public static String lookup(String withSymbol)
    {
        String returnResponse = lookupBaseURL + "?q=" + withSymbol + "&types=stock,etf,index";
        return returnResponse;
    }

    public static String crypto = "https://api.iextrading.com/1.0/stock/market/crypto";

    /* ++++++++++++++++ Charts ++++++++++++++ */

    public static String marketBaseUrl = "https://api.tradier.com/v1/markets";
    /**
     * Gives a relative path: "AAPL" yields "/timesales?symbol=AAPL&interval=5min".
     */
    public static String timeSalesURL(String withSymbol)
    {
        String returnResponse = "/timesales?symbol=" + withSymbol + "&interval=5min";
        return returnResponse;
    }

    public static String fiveDayTimeSalesURL(String withSymbol)
    {
        // The text from fiveDayUrl() follows a '&', so it has to be further query parameters.
        String returnResponse = "/timesales?symbol=" + withSymbol + "&interval=15min&session_filter=open&" + Common.sharedInsance.fiveDayUrl();
        return returnResponse;
    }

    public static String oneMonthTimeSalesURL(String withSymbol)
    {
        String returnResponse = "/timesales?symbol=" + withSymbol + "&interval=15min&session_filter=open&" + Common.sharedInsance.OneMonthUrl();
        return returnResponse;
    }

}
