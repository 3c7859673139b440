// Stand-in for MPAndroidChart 2.2.x: a candle value (high, low, open, close); its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
    }

    /** The high value. */
    public float a() {
        return high;
    }
}
