// Stand-in for MPAndroidChart 2.2.x: a highlight: which x index of which data set is selected.
package com.github.mikephil.charting.c;

public class d {
    private final int xIndex;
    private final int dataSetIndex;

    public d(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
