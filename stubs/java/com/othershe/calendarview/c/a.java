// Stand-in for othershe CalendarView: date helpers (CalendarUtil under its obfuscated name).
package com.othershe.calendarview.c;

import java.util.Calendar;

public class a {

    /** Today as year, month (1 to 12) and day. */
    public static int[] a() {
        Calendar today = Calendar.getInstance();
        return new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)};
    }
}
