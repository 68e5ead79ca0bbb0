/*
 * Shows a time picker that starts at the device's current hour and minute, in 12- or 24-hour form
 * per the system setting, and toasts the time the user confirms.
 */
package com.dorvetix.controller.store;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class MyTimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Reads the hour and minute back from the picker widget rather than from the callback
            // arguments; both hold the confirmed time.
            Toast.makeText(getActivity(), "selected time is " + view.getHour() + " / " + view.getMinute(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY );
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), timeSetListener, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
}
