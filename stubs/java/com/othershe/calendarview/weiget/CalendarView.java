// Stand-in for othershe CalendarView: a month grid that pages by month or year and lets the user pick one day.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.a.b;
import com.othershe.calendarview.b.c;
import com.othershe.calendarview.b.d;

import java.util.Calendar;

/**
 * This stub is a LinearLayout that changes page only through the five turn methods, unlike the
 * real CalendarView, which is a ViewPager the user can swipe between months.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF3F8CFF;

    /** Pages that can be shown, as year * 12 + month - 1; start and end of the choosable days as yyyymmdd. */
    private int firstPage = 1900 * 12;
    private int lastPage = 2100 * 12 + 11;
    private int firstDay = Integer.MIN_VALUE;
    private int lastDay = Integer.MAX_VALUE;
    private int page;
    private b singleDate;
    private c pagerChangeListener;
    private d singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int[] today = com.othershe.calendarview.c.a.a();
        page = today[0] * 12 + today[1] - 1;
    }

    /** Months the user can page through, from start to end ("yyyy.M" or "yyyy.M.d"; empty for no bound). */
    public CalendarView a(String start, String end) {
        int[] from = parse(start);
        int[] to = parse(end);
        if (from != null) {
            firstPage = from[0] * 12 + from[1] - 1;
        }
        if (to != null) {
            lastPage = to[0] * 12 + to[1] - 1;
        }
        return this;
    }

    /** Month shown first. */
    public CalendarView a(String date) {
        int[] init = parse(date);
        if (init != null) {
            page = init[0] * 12 + init[1] - 1;
        }
        return this;
    }

    /** Days the user can choose, from start to end inclusive; null or empty for no bound. Other days are greyed. */
    public CalendarView b(String start, String end) {
        int[] from = parse(start);
        int[] to = parse(end);
        firstDay = from != null ? key(from[0], from[1], from[2]) : Integer.MIN_VALUE;
        lastDay = to != null ? key(to[0], to[1], to[2]) : Integer.MAX_VALUE;
        return this;
    }

    /** Day chosen at the start. */
    public CalendarView b(String date) {
        int[] day = parse(date);
        if (day != null) {
            singleDate = new b(day[0], day[1], day[2]);
        }
        return this;
    }

    /** Draws the calendar once it is set up. */
    public void a() {
        render();
    }

    /** Next month. */
    public void b() {
        turnTo(page + 1);
    }

    /** Previous month. */
    public void c() {
        turnTo(page - 1);
    }

    /** Same month a year earlier. */
    public void d() {
        turnTo(page - 12);
    }

    /** Same month a year later. */
    public void e() {
        turnTo(page + 12);
    }

    public b getSingleDate() {
        return singleDate;
    }

    public void setOnPagerChangeListener(c listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(d listener) {
        singleChooseListener = listener;
    }

    private void turnTo(int target) {
        if (target < firstPage || target > lastPage) {
            return;
        }
        page = target;
        render();
        if (pagerChangeListener != null) {
            pagerChangeListener.a(new int[]{page / 12, page % 12 + 1});
        }
    }

    /**
     * Each render rebuilds the whole grid, six weeks starting on Sunday, and shows only the plain
     * day number; the real CalendarView can also draw lunar dates and holidays in each cell.
     */
    private void render() {
        removeAllViews();
        LinearLayout header = row();
        for (String name : WEEK) {
            TextView cell = cell();
            cell.setText(name);
            cell.setTextColor(Color.GRAY);
            header.addView(cell);
        }
        int year = page / 12;
        int month = page % 12 + 1;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int week = 0; week < 6; week++) {
            LinearLayout line = row();
            for (int weekday = 0; weekday < 7; weekday++) {
                int day = week * 7 + weekday - lead + 1;
                TextView cell = cell();
                if (day >= 1 && day <= days) {
                    bindDay(cell, year, month, day);
                }
                line.addView(cell);
            }
        }
    }

    private void bindDay(TextView cell, final int year, final int month, final int day) {
        cell.setText(String.valueOf(day));
        int dayKey = key(year, month, day);
        boolean enabled = dayKey >= firstDay && dayKey <= lastDay;
        boolean selected = singleDate != null
                && key(singleDate.a()[0], singleDate.a()[1], singleDate.a()[2]) == dayKey;
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(SELECTED_COLOR);
            cell.setBackground(circle);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setTextColor(enabled ? Color.DKGRAY : Color.LTGRAY);
        }
        if (enabled) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleDate = new b(year, month, day);
                    render();
                    if (singleChooseListener != null) {
                        singleChooseListener.a(v, singleDate);
                    }
                }
            });
        }
    }

    private LinearLayout row() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    private TextView cell() {
        TextView cell = new TextView(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LayoutParams(0, size, 1f));
        return cell;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /** Reads "yyyy.M.d", "yyyy-MM-dd" or "yyyy.M" (day 1); null when empty or unreadable. */
    private static int[] parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.trim().split("[.\\-/ ]");
        try {
            int year = Integer.parseInt(parts[0]);
            int month = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            int day = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
