/*
 * Callback that receives a date string and a month number from a picker.
 */
package com.dorvetix.utils;

public interface DatePickerCallback {
    void setDate(String date, int month);
}
