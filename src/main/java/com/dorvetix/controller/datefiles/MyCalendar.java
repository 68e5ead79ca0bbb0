package com.dorvetix.controller.datefiles;

/**
 * One day of the delivery/collection date strip: week day label, day of month, English short
 * month name ("Jan") and year, all as text, plus its index and "1" when it is the selected day.
 */
public class MyCalendar {

    private String day;
    private String date;
    private String month;
    private String year;
    private int position;
    private String selected;

    /**
     * position and selected are kept but have no getters here. date holds only the day of month,
     * as text.
     */
    public MyCalendar(String day, String date, String month, String year, int position, String selected) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.year = year;
        this.position = position;
        this.selected = selected;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
