// Stand-in for MPAndroidChart 2.2.x: settings shared by the x and y axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    /**
     * Labels start dark grey in this stub, while the library's components default to black text.
     */
    private int textColor = Color.DKGRAY;
    private int axisLineColor = Color.GRAY;
    private int gridColor = Color.LTGRAY;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;

    /** Colour of the labels. */
    public void a(int color) {
        textColor = color;
    }

    public void b(int color) {
        axisLineColor = color;
    }

    public void c(int color) {
        gridColor = color;
    }

    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void c(boolean enabled) {
        drawLabels = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }
}
