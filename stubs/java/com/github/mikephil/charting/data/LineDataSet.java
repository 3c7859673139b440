// Stand-in for MPAndroidChart 2.2.x: a line through the entries, with optional circles on the points.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements com.github.mikephil.charting.d.b.f {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private boolean drawCircles = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void d(int color) {
        circleColor = color;
    }

    public void a(int color) {
        circleHoleColor = color;
    }

    /** Line width in dp. */
    public void d(float width) {
        // The width is stored exactly as given, in dp; the library's setter clamps it to between
        // 0.2 and 10 dp and stores it in pixels.
        lineWidth = width;
    }

    /** Circle radius in dp. */
    public void a(float radius) {
        // The radius stays in dp here, while the library converts it to pixels when it is set.
        circleRadius = radius;
    }

    /** Radius of the hole inside each circle, in dp. */
    public void c(float radius) {
        circleHoleRadius = radius;
    }

    public void c(boolean enabled) {
        drawCircles = enabled;
    }

    public void a(Mode mode) {
        this.mode = mode;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public Mode getMode() {
        return mode;
    }
}
