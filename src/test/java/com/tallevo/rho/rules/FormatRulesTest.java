/*
 * Checks the pure formatting and parsing helpers of Common, StringParser, OptionDecoder and Side
 * against literal expected strings, and the preference getters on the application context. Each
 * test calls the helpers directly, with no screen or server involved. The preference test expects
 * none of its keys to have been saved before it runs.
 */
package com.tallevo.rho.rules;

import android.content.Context;

import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.Side;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The number, date, preference and decoding rules the screens rest on. */
public class FormatRulesTest extends RhoTest {
    private final Common common = Common.sharedInsance;

    @Test
    public void preferencesDefaultWhenNeverSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // An unset list preference reads as an empty string, and an unset boolean reads as false.
        assertEquals("", common.getListPreference(context, "pin"));
        assertFalse(common.getBooleanPreference(context, "loggedin"));
        // An int preference that was never saved reads as -1. Saving 2 and reading it back under
        // the same key checks the round trip.
        assertEquals(-1, common.getIntPreference(context, "selectedaccount"));
        common.saveIntPreference(2, context, "selectedaccount");
        assertEquals(2, common.getIntPreference(context, "selectedaccount"));
    }

    @Test
    public void numbers() {
        // formatNumber always shows two decimals with no grouping; formatNumberWithComma adds
        // thousands separators to the same value.
        assertEquals("1234.50", common.formatNumber(1234.5));
        assertEquals("1,234.50", common.formatNumberWithComma(1234.5));
        // withSuffix leaves values below a thousand as they are. Larger values get one decimal and
        // a suffix: 1500 becomes 1.5K and 2,300,000 becomes 2.3M.
        assertEquals("999", common.withSuffix(999));
        assertEquals("1.5K", common.withSuffix(1500));
        assertEquals("2.3M", common.withSuffix(2300000));
        // findGCD reads the first 3 entries of the array; the gcd of 2, 4 and 6 is 2, compared
        // with a delta of 0.
        assertEquals(2.0, common.findGCD(new Double[]{2.0, 4.0, 6.0}, 3), 0);
        // 11 takes "th" while 21 takes "st", so the suffix depends on more than the last digit.
        assertEquals("1st 2nd 3rd 11th 21st", Common.ordinal(1) + " " + Common.ordinal(2) + " " + Common.ordinal(3) + " " + Common.ordinal(11) + " " + Common.ordinal(21));
        assertEquals("$1,234.50", StringParser.sharedInstance.currencyFormatter(1234.5));
        assertEquals("Filled", StringParser.sharedInstance.capitalize("filled"));
    }

    @Test
    public void monthBoundsAndChartRanges() {
        assertEquals("2026-03-01", common.getStartDate(3, 2026));
        // End dates follow leap years: February 2026 ends on the 28th and February 2028 on the
        // 29th.
        assertEquals("2026-02-28", common.getEndDate(2, 2026));
        assertEquals("2028-02-29", common.getEndDate(2, 2028));
        // The range depends on today's date, so only the shape of the query string is checked.
        assertTrue(common.fiveDayUrl().matches("start=\\d{4}-\\d\\d-\\d\\d&end=\\d{4}-\\d\\d-\\d\\d"));
        // the order detail's submitted time: 12:30 is past noon
        assertEquals("Jan 05, 2024 12:30 PM", common.parseDateOrder("2024-01-05T12:30:00.000Z", Constants.orderDateFormat, "MMM dd, yyyy hh:mm a"));
    }

    @Test
    public void optionSymbolsAndSides() {
        OptionDecoder decoder = OptionDecoder.sharedInstance;
        assertFalse(decoder.whetherOption("AAPL"));
        // The symbol splits into root SPY, date 270101 (shown as JAN-01-27), C for Call, and
        // strike 00600000 / 1000 = 600.00.
        assertEquals("SPY JAN-01-27 600.00 Call", decoder.optionParse("SPY270101C00600000"));
        assertEquals("TSLA", decoder.parseOnlySymbol("TSLA261225P00340000"));
        // The date digits 261225 in YYMMDD order come out as 12/25/26.
        assertEquals("12/25/26", decoder.parseOnlyDate("TSLA261225P00340000"));
        // Side maps the snake_case order-side values to display labels.
        assertEquals("Buy to Open", Side.fromValue("buy_to_open"));
        assertEquals("Sell Short", Side.fromValue("sell_short"));
    }
}
