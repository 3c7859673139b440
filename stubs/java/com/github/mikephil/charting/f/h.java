// Stand-in for MPAndroidChart 2.2.x: the chart's content area, handed to formatters.
package com.github.mikephil.charting.f;

import android.graphics.RectF;

public class h {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
