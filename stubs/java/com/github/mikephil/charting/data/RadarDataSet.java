// Stand-in for MPAndroidChart 2.2.x: one polygon of a radar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> implements IRadarDataSet {
    public RadarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
