/*
 * Stateless helpers used through the static sharedInsance or through the static methods. The
 * preference getters fill in fixed defaults for missing keys, and the setters apply each change at
 * once. Number and date text uses Locale.US unless a method says otherwise, and the date parsers
 * return "" or null on any failure rather than throwing. The chart builders turn daily
 * MarketHistory lists into MPAndroidChart data, reading the chart preferences and ThemeManager's
 * current theme at call time, so a changed setting shows only in data built afterwards.
 */
package com.tallevo.rho.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.CompanyInfo.MarketHistory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: preferences (all kept in one SharedPreferences file), number and date formats,
 * chart date ranges and chart data, dialogs.
 */
public class Common {

    /**
     * The class keeps no instance state, so this shared instance acts the same as any new Common
     * would.
     */
    public static Common sharedInsance = new Common();

    /**
     * The single file that every preference read and write in this class uses.
     */
    private static final String PREFERENCES_FILE = "rho_preferences";

    /**
     * Android hands back the same SharedPreferences object for the same file name, so opening it
     * on each access does not reload it. MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    //*********************************
    // Preferences
    //*********************************

    /**
     * A key never saved gives "".
     */
    public String getListPreference(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /**
     * A key never saved gives false.
     */
    public Boolean getBooleanPreference(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /**
     * A key never saved gives -1.
     */
    public int getIntPreference(Context context, String key) {
        return preferences(context).getInt(key, -1);
    }

    /**
     * apply() updates the in-memory copy at once, so a read straight after sees the new value. The
     * disk write happens in the background.
     */
    public void saveStringPreference(String value, Context context, String key) {
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveBooleanPreference(Boolean value, Context context, String key) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void saveIntPreference(int value, Context context, String key) {
        preferences(context).edit().putInt(key, value).apply();
    }

    //*********************************
    // Numbers
    //*********************************

    /**
     * Two decimals, e.g. 1234.5 gives "1234.50".
     */
    public String formatNumber(Double value) {
        // Locale.US keeps the dot as the decimal separator whatever the device locale is. Values
        // are rounded, so 2.005 may print as "2.00" or "2.01" depending on its binary value.
        return String.format(Locale.US, "%.2f", value);
    }

    public String formatNumber(String value) {
        // Text that is not a number, such as "abc", throws NumberFormatException, and null throws
        // NullPointerException. "12.5" gives "12.50".
        return formatNumber(Double.valueOf(value));
    }

    /**
     * Two decimals with thousands separators, e.g. 1234.5 gives "1,234.50".
     */
    public String formatNumberWithComma(Double value) {
        return String.format(Locale.US, "%,.2f", value);
    }

    /**
     * Shortens large counts, e.g. 999 gives "999", 1500 gives "1.5K" and 2300000 gives "2.3M".
     */
    public String withSuffix(long count) {
        // This branch also takes zero and negative counts, whose logarithm would be unusable
        // below.
        if (count < 1000) {
            return String.valueOf(count);
        }
        // exp is the whole power of 1000 at or below count. 45000 gives exp 1, so "45.0K". 999999
        // also gives exp 1, and it rounds up to "1000.0K".
        int exp = (int) (Math.log(count) / Math.log(1000));
        // "KMBT" covers exp 1 to 4. Counts such as 10^16 reach exp 5, and charAt then throws.
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "KMBT".charAt(exp - 1));
    }

    /**
     * Greatest common divisor of the first n whole-number values, e.g. 2, 4 and 6 give 2.
     */
    public Double findGCD(Double[] values, int n) {
        // values[0] is read even when n is 0, so the array needs at least one element. An n of 1
        // or less returns values[0] unchanged.
        double result = values[0];
        for (int i = 1; i < n; i++) {
            result = gcd(values[i], result);
        }
        return result;
    }

    private double gcd(double a, double b) {
        // Euclid's method, using % on doubles, which is exact only for whole numbers. gcd(4, 2)
        // becomes gcd(2, 0) and returns 2; fractions like 0.1 would not give a clean divisor.
        return b == 0 ? a : gcd(b, a % b);
    }

    /**
     * Returns a new formatter on each call, so none is shared between threads. 1234.5 formats as
     * "1,234.50" and 0.5 as "0.50".
     */
    public static DecimalFormat getFormatter() {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    //*********************************
    // Text
    //*********************************

    /**
     * Upper-cases the first letter of each word, e.g. "my list" gives "My List".
     */
    public String capitalizer(String text) {
        StringBuilder builder = new StringBuilder();
        // split keeps the empty pieces between double spaces, and the joining puts those spaces
        // back, so "a  b" gives "A  B". Leading spaces are lost because the empty first piece
        // leaves the builder empty, and trailing ones are lost because split drops trailing empty
        // pieces.
        for (String word : text.split(" ")) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            if (!word.isEmpty()) {
                builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
            }
        }
        return builder.toString();
    }

    /**
     * 1 gives "1st", 2 "2nd", 3 "3rd", 4 "4th", 11 "11th", 21 "21st".
     */
    public static String ordinal(int number) {
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // The 11 to 13 check runs first, so 111 and 112 get "th". Otherwise the last digit picks
        // the suffix: 102 gives "102nd". A negative number gives a negative remainder and throws
        // on the array index.
        switch (number % 100) {
            case 11:
            case 12:
            case 13:
                return number + "th";
            default:
                return number + suffixes[number % 10];
        }
    }

    public static Spannable getColoredString(Context context, String text, int color) {
        Spannable spannable = new SpannableString(text);
        // The span covers every character. SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either end uncoloured.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Tints the text cursor; the cursor drawable can be read from Android 10 (API 29) on.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        // The null check covers an EditText that has no cursor drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && editText.getTextCursorDrawable() != null) {
            editText.getTextCursorDrawable().setTint(color);
        }
    }

    /**
     * The icon shown for a crypto currency; every currency shares one placeholder.
     */
    public int getCryptoImage(String symbol) {
        return R.drawable.crypto_icon;
    }

    //*********************************
    // Dates
    //*********************************

    /**
     * Re-formats a date string, e.g. ("2019-05-14", "yyyy-MM-dd", "MMM dd") gives "May 14".
     * Text that does not match inFormat gives "".
     */
    public String parseDate(String date, String inFormat, String outFormat) {
        return convertDate(date, inFormat, outFormat, Locale.US);
    }

    /**
     * Like parseDate, with the device's locale for month names.
     */
    public String parseDateWithoutLocal(String date, String inFormat, String outFormat) {
        return convertDate(date, inFormat, outFormat, Locale.getDefault());
    }

    /**
     * Option expirations and chart times, e.g. ("210917", "yyMMdd", "MMM-dd-yy") gives "Sep-17-21".
     */
    public String parseDateOption(String date, String inFormat, String outFormat) {
        return convertDate(date, inFormat, outFormat, Locale.US);
    }

    /**
     * Order and transfer times.
     */
    public String parseDateOrder(String date, String inFormat, String outFormat) {
        return convertDate(date, inFormat, outFormat, Locale.US);
    }

    /**
     * Both formats use the device time zone, so a plain date comes back as the same calendar day.
     * Leniency is left on, so "2019-13-01" read with "yyyy-MM-dd" becomes January 2020. Parsing
     * may stop after a matching prefix, ignoring any trailing text. A null date, a bad pattern or
     * a mismatch is caught and gives "".
     */
    private String convertDate(String date, String inFormat, String outFormat, Locale locale) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, locale).parse(date);
            return new SimpleDateFormat(outFormat, locale).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * null when the text does not match the format.
     */
    public Date getDateObject(String date, String format) {
        try {
            // Parses in Locale.US and the device time zone, and is lenient like convertDate.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a UTC time such as "2019-05-14T00:00:00.000Z"; null when it does not match.
     */
    public static Date fromISO8601UTC(String date) {
        // The 'T' and 'Z' are literal text, so an offset such as "+02:00" does not match.
        // Milliseconds are required: "2019-05-14T00:00:00Z" gives null. The UTC zone set below is
        // what makes the time read as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * First day of a month given 1-based, e.g. (3, 2026) gives "2026-03-01".
     */
    public String getStartDate(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and every other field, so only year, month and day
        // remain. The month is converted to Calendar's 0-based months. Leniency rolls over
        // out-of-range input: (13, 2026) gives "2027-01-01".
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Last day of a month given 1-based, e.g. (2, 2026) gives "2026-02-28".
     */
    public String getEndDate(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum gives the month's real length, counting leap years: (2, 2028) gives
        // "2028-02-29".
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    //*********************************
    // Chart ranges
    //*********************************

    /**
     * Query text for the last five days, e.g. "start=2026-12-12&end=2026-12-17".
     */
    public String fiveDayUrl() {
        return rangeUrl(Calendar.DAY_OF_MONTH, -5);
    }

    /**
     * Query text for the last month.
     */
    public String OneMonthUrl() {
        return rangeUrl(Calendar.MONTH, -1);
    }

    /**
     * Query text for the last two years.
     */
    public String twoYearUrl() {
        return rangeUrl(Calendar.YEAR, -2);
    }

    /**
     * The start is now, shifted back by amount in field; the end is now. Both are printed as
     * yyyy-MM-dd. Calendar.add keeps the day valid, so one month before March 31 is the last day
     * of February.
     */
    private String rangeUrl(int field, int amount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date end = new Date();
        return "start=" + format.format(dateBefore(field, amount)) + "&end=" + format.format(end);
    }

    private Date dateBefore(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Starts of chart ranges: now minus one month, three months, six months or one year, with the
     * current time of day kept.
     */
    public Date oneMonthDate() {
        return dateBefore(Calendar.MONTH, -1);
    }

    public Date threeMonthDate() {
        return dateBefore(Calendar.MONTH, -3);
    }

    public Date sixMonthDate() {
        return dateBefore(Calendar.MONTH, -6);
    }

    public Date oneYearDate() {
        return dateBefore(Calendar.YEAR, -1);
    }

    //*********************************
    // Chart data from daily history; x values are list positions
    //*********************************

    /**
     * Closing prices as a line, filled when the chart type is area (as OtherParsers.getLineData).
     */
    public LineData parseLineData(List<MarketHistory> history, Context context) {
        // x is the position in history, not a time, so days missing from the list leave no gaps on
        // the axis. getData() on an entry returns its MarketHistory.
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            entries.add(new Entry(i, (float) history.get(i).getClose(), history.get(i)));
        }
        LineDataSet set1 = new LineDataSet(entries, "Line DataSet");
        set1.setDrawCircles(false);

        String type = getListPreference(context, "chartsubtypearea");
        String chartType = getListPreference(context, "charttype");
        // The fill applies only when charttype has never been saved or is 1, and chartsubtypearea
        // holds any saved value. A charttype that is not a number throws NumberFormatException.
        if (chartType.equals("") || Integer.parseInt(chartType) == 1) {
            if (!type.equals("")) {
                set1.setDrawFilled(true);
                // The gradient is picked by the darkTheme preference, not by ThemeManager.
                if (getBooleanPreference(context, "darkTheme")) {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient_dark));
                } else {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient));
                }
            }
        }
        set1.setDrawValues(false);
        set1.setDrawIcons(false);
        set1.setLineWidth(1.2f);
        set1.setHighLightColor(ThemeManager.sharedInsance.theme.getCrosshairColor());
        set1.setColor(ThemeManager.sharedInsance.theme.getTintColor());
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData data = new LineData();
        data.addDataSet(set1);
        return data;
    }

    public CandleData parseCandleData(List<MarketHistory> history) {
        ArrayList<CandleEntry> values = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            MarketHistory day = history.get(i);
            // CandleEntry takes high, low, open and close in that order, after x.
            values.add(new CandleEntry(i, (float) day.getHigh(), (float) day.getLow(), (float) day.getOpen(), (float) day.getClose(), day));
        }
        CandleDataSet set = new CandleDataSet(values, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawIcons(false);
        set.setShadowColor(ThemeManager.sharedInsance.theme.getCandleSticksColor());
        set.setShadowWidth(1f);
        set.setDecreasingColor(ThemeManager.sharedInsance.theme.getCandleNegativeColor());
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(ThemeManager.sharedInsance.theme.getCandlePositiveColor());
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        // The neutral colour is used for days whose open equals their close.
        set.setNeutralColor(ThemeManager.sharedInsance.theme.getCandleNeutralColor());
        set.setHighLightColor(ThemeManager.sharedInsance.theme.getCrosshairColor());
        set.setShowCandleBar(true);
        set.setDrawValues(false);
        return new CandleData(set);
    }

    public BarData parseBarData(List<MarketHistory> history) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            // Volume is cast to float, which keeps about seven significant digits, so very large
            // volumes lose their lowest digits.
            entries.add(new BarEntry(i, (float) history.get(i).getVolume()));
        }
        BarDataSet set1 = new BarDataSet(entries, "");
        set1.setDrawValues(false);
        set1.setDrawIcons(false);
        set1.setColor(ThemeManager.sharedInsance.theme.getVolumeBarColor());
        set1.setHighLightColor(ThemeManager.sharedInsance.theme.getTintColor());
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        return new BarData(dataSets);
    }

    //*********************************
    // Dialogs and keyboard
    //*********************************

    /**
     * A message with an OK button.
     */
    public void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * An error message under the title "Error".
     */
    public void showDialogTitle(Context context, String message) {
        // Passes down to the five-argument form with the title "Error", the button "OK" and no
        // action.
        showDialogTitle(context, message, "Error");
    }

    public void showDialogTitle(Context context, String message, String title) {
        showDialogTitle(context, message, title, "OK", null);
    }

    public void showDialogTitle(Context context, String message, String title, String positiveText,
                                DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    /**
     * Either listener may be null; that button then only closes the dialog.
     */
    public void showDialogTitle(Context context, String message, String title, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Asks before going on: the positive button runs the listener, Cancel just closes.
     */
    public void confirmDialog(Context context, String title, String message, String positiveText,
                              DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Without a focused view, a new unattached View is used, and its window token is null.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
