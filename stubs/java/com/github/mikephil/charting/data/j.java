// Stand-in for MPAndroidChart 2.2.x: line chart data.
package com.github.mikephil.charting.data;

import java.util.List;

public class j extends ChartData {
    public j(List<String> xVals, List<? extends com.github.mikephil.charting.d.b.f> sets) {
        super(xVals, sets);
    }
}
