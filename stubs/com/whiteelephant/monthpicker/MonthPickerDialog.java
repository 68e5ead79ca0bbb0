// Stand-in for the com.whiteelephant MonthPicker library (not available here): a dialog with a month
// and a year NumberPicker inside the ranges the Builder sets; OK hands the month (0-based) and the
// year to the OnDateSetListener, and each wheel reports its changes to its listener.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener onDateSetListener;
        private int activatedYear, activatedMonth, minYear, maxYear, minMonth = 0, maxMonth = 11;
        private String title;
        private OnMonthChangedListener onMonthChangedListener;
        private OnYearChangedListener onYearChangedListener;

        public Builder(Context context, OnDateSetListener onDateSetListener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.onDateSetListener = onDateSetListener;
            this.activatedYear = activatedYear;
            this.activatedMonth = activatedMonth;
            this.minYear = activatedYear;
            this.maxYear = activatedYear;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            this.activatedYear = activatedYear;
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

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            this.onMonthChangedListener = listener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            this.onYearChangedListener = listener;
            return this;
        }

        /**
         * Two NumberPicker wheels inside an AlertDialog replace the library's own picker view,
         * which shows the months as a grid and the years as a list.
         */
        public MonthPickerDialog build() {
            final NumberPicker month = new NumberPicker(context);
            month.setMinValue(minMonth);
            month.setMaxValue(maxMonth);
            month.setDisplayedValues(Arrays.copyOfRange(new DateFormatSymbols().getShortMonths(), minMonth, maxMonth + 1));
            month.setValue(Math.max(minMonth, Math.min(maxMonth, activatedMonth)));
            final NumberPicker year = new NumberPicker(context);
            year.setMinValue(minYear);
            year.setMaxValue(maxYear);
            year.setValue(Math.max(minYear, Math.min(maxYear, activatedYear)));
            month.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (onMonthChangedListener != null) onMonthChangedListener.onMonthChanged(newVal);
            });
            year.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (onYearChangedListener != null) onYearChangedListener.onYearChanged(newVal);
            });
            LinearLayout wheels = new LinearLayout(context);
            wheels.addView(month, new LinearLayout.LayoutParams(0, -2, 1));
            wheels.addView(year, new LinearLayout.LayoutParams(0, -2, 1));
            return new MonthPickerDialog(new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(wheels)
                    .setPositiveButton(android.R.string.ok,
                            (d, which) -> onDateSetListener.onDateSet(month.getValue(), year.getValue()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create());
        }
    }
}
