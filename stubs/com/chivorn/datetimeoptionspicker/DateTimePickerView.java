// Stand-in for the com.chivorn DateTimeOptionsPicker library (not available here): a dialog with a
// date picker and a time picker; OK hands the chosen date and time to the OnTimeSelectListener.
package com.chivorn.datetimeoptionspicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final AlertDialog dialog;

    private DateTimePickerView(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DateTimePickerView build() {
            final DatePicker datePicker = new DatePicker(context);
            final TimePicker timePicker = new TimePicker(context);
            final LinearLayout pickers = new LinearLayout(context);
            pickers.setOrientation(LinearLayout.VERTICAL);
            pickers.addView(datePicker);
            pickers.addView(timePicker);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(pickers);
            return new DateTimePickerView(new AlertDialog.Builder(context)
                    .setView(scroll)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        listener.onTimeSelect(chosen.getTime(), pickers);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create());
        }
    }
}
