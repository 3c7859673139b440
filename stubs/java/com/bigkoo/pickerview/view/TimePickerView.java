// Stand-in for Android-PickerView: a date/time picker dialog with one wheel per chosen field, reporting the picked date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.d.g;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final g listener;
    private final Calendar start;
    private final Calendar end;
    private final String[] labels;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] minimum = new int[6];
    private Calendar selected = Calendar.getInstance();

    /** type says which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerView(Context context, g listener, boolean[] type, String submit, String cancel, String title,
                          int contentSizeSp, boolean cyclic, int backgroundColor, Calendar start, Calendar end,
                          String[] labels) {
        super(context, title, submit, cancel, 18, contentSizeSp, backgroundColor);
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.labels = labels;
        clamp(selected);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays(read());
            }
        };
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                pickers[i] = addColumn(cyclic && i > 0);
                if (i < 2) {
                    pickers[i].setOnValueChangedListener(dayRange);
                }
            }
        }
        fill(selected);
    }

    private void fill(Calendar date) {
        int firstYear = start != null ? start.get(Calendar.YEAR) : date.get(Calendar.YEAR) - 100;
        int lastYear = end != null ? end.get(Calendar.YEAR) : date.get(Calendar.YEAR) + 100;
        fillColumn(0, firstYear, lastYear, date.get(Calendar.YEAR));
        fillColumn(1, 1, 12, date.get(Calendar.MONTH) + 1);
        fillDays(date);
        fillColumn(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        fillColumn(4, 0, 59, date.get(Calendar.MINUTE));
        fillColumn(5, 0, 59, date.get(Calendar.SECOND));
    }

    private void fillDays(Calendar date) {
        Calendar month = (Calendar) date.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        fillColumn(2, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private void fillColumn(int index, int from, int to, int value) {
        if (pickers[index] == null) {
            return;
        }
        minimum[index] = from;
        String[] texts = new String[to - from + 1];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (index > 2 && from + i < 10 ? "0" : "") + (from + i) + labels[index];
        }
        setValues(pickers[index], texts, Math.min(value, to) - from);
    }

    /** The date the wheels show; fields without a wheel keep the last selection. */
    private Calendar read() {
        Calendar date = (Calendar) selected.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null || i == 2) {
                continue;
            }
            int value = minimum[i] + pickers[i].getValue();
            date.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        int day = pickers[2] != null ? minimum[2] + pickers[2].getValue() : selected.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }

    private void clamp(Calendar date) {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        } else if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Shows the picker; v is handed back with the picked date. */
    public void a(View v) {
        fill(selected);
        show(v);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar date = read();
        clamp(date);
        selected = date;
        listener.a(date.getTime(), v);
    }
}
