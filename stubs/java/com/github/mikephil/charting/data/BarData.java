// Stand-in for MPAndroidChart 2.2.x: bar chart data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData {
    public BarData(List<String> xVals, List<? extends IBarDataSet> sets) {
        super(xVals, sets);
    }
}
