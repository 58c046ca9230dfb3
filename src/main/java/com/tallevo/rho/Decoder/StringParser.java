package com.tallevo.rho.Decoder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats money for display, e.g. 1234.5 gives "$1,234.50" and -3 gives "-$3.00".
 */
public class StringParser {

    public static StringParser sharedInstance = new StringParser();

    public static StringParser getSharedInstance() {
        return sharedInstance;
    }

    private final DecimalFormat currency = new DecimalFormat("$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public String currencyFormatter(double value) {
        return currency.format(value);
    }

    /**
     * Strike prices: same form as currencyFormatter, e.g. 150 gives "$150.00".
     */
    public String currencyFormatterOption(double value) {
        return currency.format(value);
    }

    /**
     * Upper-cases the first letter only, e.g. "filled" gives "Filled".
     */
    public String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
