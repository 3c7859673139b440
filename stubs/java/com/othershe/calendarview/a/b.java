// Stand-in for othershe CalendarView: a calendar date (DateBean under its obfuscated name).
package com.othershe.calendarview.a;

public class b {

    private final int[] date;

    public b(int year, int month, int day) {
        date = new int[]{year, month, day};
    }

    /** Year, month (1 to 12) and day. */
    public int[] a() {
        return date.clone();
    }
}
