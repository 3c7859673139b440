// Stand-in for MPAndroidChart 2.2.x: round chart (pie, radar) with a start angle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData> extends Chart<T> {
    protected float rotationAngle = 270f;
    private boolean rotationEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Angle in degrees where the first value starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** The angle of (x, y) around (cx, cy), in degrees clockwise from the start angle, 0 to 360. */
    protected float angleFromStart(float x, float y, float cx, float cy) {
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx)) - rotationAngle;
        return (float) (((angle % 360) + 360) % 360);
    }
}
