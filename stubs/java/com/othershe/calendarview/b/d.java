// Stand-in for othershe CalendarView: told the day the user picks.
package com.othershe.calendarview.b;

import android.view.View;

public interface d {

    void a(View view, com.othershe.calendarview.a.b date);
}
