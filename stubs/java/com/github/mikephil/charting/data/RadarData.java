// Stand-in for MPAndroidChart 2.2.x: radar chart data: one axis per x value.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData {
    public RadarData(String[] xVals, List<? extends IRadarDataSet> sets) {
        super(xVals, sets);
    }
}
