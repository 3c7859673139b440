// Stand-in for MPAndroidChart 2.2.x: one value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    /** The value. */
    public float b() {
        return val;
    }

    /** The x index (position in the chart's x values). */
    public int f() {
        return xIndex;
    }
}
