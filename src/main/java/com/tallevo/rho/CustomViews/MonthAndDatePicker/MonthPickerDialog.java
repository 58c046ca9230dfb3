/*
 * Shows a month and year chooser in an AlertDialog. The Builder collects the starting month and
 * year, an optional month range and a title. build creates two NumberPickers side by side and
 * wires the OK button to the listener. The returned dialog is displayed with show.
 */
package com.tallevo.rho.CustomViews.MonthAndDatePicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Dialog with a month and a year picker. OK hands the chosen month (0-based, as Calendar.MONTH)
 * and year to the OnDateSetListener.
 */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final OnDateSetListener listener;
        private int year;
        private int month;
        /**
         * By default the range is the whole year, Calendar months 0 to 11.
         */
        private int minMonth = Calendar.JANUARY;
        private int maxMonth = Calendar.DECEMBER;
        private String title;

        public Builder(Activity activity, OnDateSetListener listener, int year, int month) {
            this.activity = activity;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setActivatedYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setActivatedMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public MonthPickerDialog build() {
            NumberPicker monthPicker = new NumberPicker(activity);
            monthPicker.setMinValue(minMonth);
            monthPicker.setMaxValue(maxMonth);
            // The labels are the default locale's short month names cut to the range, so the label
            // count equals the value count. For example, a range of 3 to 5 uses the names at
            // indexes 3, 4 and 5.
            monthPicker.setDisplayedValues(Arrays.copyOfRange(new DateFormatSymbols().getShortMonths(), minMonth, maxMonth + 1));
            // The starting month is clamped into the range. For example, month 11 with a range of
            // 0 to 5 starts at 5.
            monthPicker.setValue(Math.max(minMonth, Math.min(maxMonth, month)));

            NumberPicker yearPicker = new NumberPicker(activity);
            yearPicker.setMinValue(1900);
            // The top year is the later of the given year and the current year, so a starting year
            // in the future stays selectable.
            yearPicker.setMaxValue(Math.max(year, Calendar.getInstance().get(Calendar.YEAR)));
            yearPicker.setValue(year);

            LinearLayout pickers = new LinearLayout(activity);
            pickers.addView(monthPicker);
            pickers.addView(yearPicker);

            // OK reads both pickers' values at the moment it is pressed. Cancel has no handler and
            // only closes the dialog.
            return new MonthPickerDialog(new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(pickers)
                    .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(monthPicker.getValue(), yearPicker.getValue()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create());
        }
    }
}
