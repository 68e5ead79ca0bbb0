package com.dorvetix.utils;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Day names for the store's opening hours.
 */
public class DateHelper {

    /**
     * English name of a day numbered as in java.util.Calendar: 1 is Sunday, 2 Monday ... 7 Saturday.
     */
    public static String getDayName(int day) {
        // Index 0 holds no day name. A day outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[day];
    }
}
