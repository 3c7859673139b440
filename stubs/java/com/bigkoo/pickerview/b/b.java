// Stand-in for Android-PickerView: the time picker builder.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class b {
    private final Context context;
    private final g listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String submit = "确定";
    private String cancel = "取消";
    private String title = "";
    private int contentSizeSp = 18;
    private boolean cyclic;
    private int backgroundColor = 0xFFFFFFFF;
    private Calendar start;
    private Calendar end;
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};

    public b(Context context, g listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public b a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Cancel button text. */
    public b b(String text) {
        cancel = text;
        return this;
    }

    /** Confirm button text. */
    public b a(String text) {
        submit = text;
        return this;
    }

    /** Text size of the wheel items, in sp. */
    public b b(int sizeSp) {
        contentSizeSp = sizeSp;
        return this;
    }

    /** Title text. */
    public b c(String text) {
        title = text;
        return this;
    }

    /** Whether the wheels wrap around. */
    public b a(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** Background color of the wheels. */
    public b a(int color) {
        backgroundColor = color;
        return this;
    }

    /** The earliest and latest date that can be picked. */
    public b a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** Labels after year, month, day, hour, minute and second. */
    public b a(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView a() {
        return new TimePickerView(context, listener, type, submit, cancel, title, contentSizeSp, cyclic,
                backgroundColor, start, end, labels);
    }
}
