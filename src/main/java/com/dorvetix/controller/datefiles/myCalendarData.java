package com.dorvetix.controller.datefiles;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day cursor starting the given number of days after today. The getters read the current day:
 * short week day ("Mon"), day of month, English short month name ("Jan") and year;
 * getNextWeekDay moves the cursor on.
 */
public class myCalendarData {

    /**
     * The calendar uses the default time zone. The formatters use English, so labels do not follow
     * the device language.
     */
    private final Calendar calendar = Calendar.getInstance();

    public myCalendarData(int startDay) {
        // Adding days rolls over the month and year, so 31 Dec plus 1 gives 1 Jan of the next
        // year. A negative startDay moves back.
        calendar.add(Calendar.DAY_OF_MONTH, startDay);
    }

    public String getWeekDay() {
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(calendar.getTime());
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String getMonth() {
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(calendar.getTime());
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Moves the cursor the given number of days on and returns the new week day.
     */
    public String getNextWeekDay(int days) {
        // The cursor itself moves, so the getters then read the new day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getWeekDay();
    }
}
