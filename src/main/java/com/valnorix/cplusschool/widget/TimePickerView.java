/*
 * Builds five NumberPicker wheels in a row under a confirm label, puts them in the base class's
 * contentContainer and starts them at the current time. setTime copies a Date's fields onto the
 * wheels, and getTime reads them back through a Calendar when confirm is tapped. The wheels hold
 * their values independently: the day wheel spans 1–31 whatever the month.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom picker of a date and time (year, month, day, hour, minute) with a confirm button that
 * hands the chosen time to the listener; the listener decides whether the picker closes.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * The year wheel covers 1970–2100 until setRange changes it.
     */
    private final NumberPicker year, month, day, hour, minute;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(context, wheels, 1970, 2100);
        month = wheel(context, wheels, 1, 12);
        day = wheel(context, wheels, 1, 31);
        hour = wheel(context, wheels, 0, 23);
        minute = wheel(context, wheels, 0, 59);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.RIGHT);
        confirm.setPadding(24, 24, 24, 24);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on confirm does nothing, and nothing here hides the
                // picker.
                if (listener != null) {
                    listener.onTimeSelect(getTime());
                }
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(confirm);
        content.addView(wheels);
        contentContainer.addView(content);
        setTime(new Date());
    }

    /**
     * Wheels are added to the row in creation order, so from left to right they read year, month,
     * day, hour and minute.
     */
    private static NumberPicker wheel(Context context, LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        parent.addView(picker);
        return picker;
    }

    /**
     * Only the year wheel's bounds change; the other wheels keep their fixed ranges.
     */
    public void setRange(int startYear, int endYear) {
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    /**
     * Wrapping lets a wheel scroll from its maximum straight back to its minimum.
     */
    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        // Calendar months are 0-based, so the wheel shows 1–12 and getTime subtracts the 1 again.
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY is the 24-hour field and matches the 0–23 wheel.
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
    }

    /** The time on the wheels; a day past the month's end rolls into the next month. */
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which the five-field set() leaves alone, so the
        // result falls exactly on the minute.
        calendar.clear();
        // The lenient Calendar normalizes impossible dates: 2023, month 2, day 31 becomes 3 March,
        // since February has 28 days.
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        return calendar.getTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
