// Stand-in for othershe CalendarView: told the year and month (1 to 12) shown after a page turn.
package com.othershe.calendarview.b;

public interface c {

    void a(int[] date);
}
