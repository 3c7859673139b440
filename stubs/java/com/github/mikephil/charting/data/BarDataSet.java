// Stand-in for MPAndroidChart 2.2.x: bars; a stacked bar takes one colour per stack position.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private float barSpacePercent = 15f;
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Space left free between bar groups, in percent of a slot. */
    public void a(float percent) {
        barSpacePercent = percent;
    }

    /** Labels of the stack positions, shown in the legend. */
    public void a(String[] labels) {
        stackLabels = labels;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    /** The most values a bar of this set stacks. */
    public int getStackSize() {
        int size = 1;
        for (BarEntry e : getEntries()) {
            if (e.getVals() != null) {
                size = Math.max(size, e.getVals().length);
            }
        }
        return size;
    }
}
