// Stand-in for MPAndroidChart 2.2.x: a y axis: range (fixed or from the data) and formatted tick labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.b.i;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {
    private Float axisMin;
    private Float axisMax;
    private boolean startAtZero = true;
    private float spaceTopPercent = 10f;
    private i formatter;

    public void a(float min) {
        axisMin = min;
    }

    public void b(float max) {
        axisMax = max;
    }

    public void e(boolean enabled) {
        startAtZero = enabled;
    }

    /** Space above the highest value, in percent of the range. */
    public void f(float percent) {
        spaceTopPercent = percent;
    }

    public void a(i formatter) {
        this.formatter = formatter;
    }

    public void setValueFormatter(final YAxisValueFormatter f) {
        formatter = f::getFormattedValue;
    }

    public Float getAxisMin() {
        return axisMin;
    }

    public Float getAxisMax() {
        return axisMax;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public float getSpaceTopPercent() {
        return spaceTopPercent;
    }

    /** The text of a tick: the formatter's, else a whole number or one decimal. */
    public String format(float value) {
        if (formatter != null) {
            return formatter.a(value, this);
        }
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return new DecimalFormat("###,###,##0.0").format(value);
    }
}
