// Stand-in for MPAndroidChart 2.2.x: percent formatter: one decimal and a percent sign.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class f implements g {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.f.h viewPortHandler) {
        return format.format(value) + " %";
    }
}
