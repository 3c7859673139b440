// Stand-in for MPAndroidChart 2.2.x: bar chart data (obfuscated name of BarData).
package com.github.mikephil.charting.data;

import java.util.List;

public class a extends BarData {
    public a(List<String> xVals, List<? extends com.github.mikephil.charting.d.b.a> sets) {
        super(xVals, sets);
    }
}
