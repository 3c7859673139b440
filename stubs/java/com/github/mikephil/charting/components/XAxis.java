// Stand-in for MPAndroidChart 2.2.x: the x axis: labels from the data's x values, optionally formatted.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.b.h;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip;
    private int spaceBetweenLabels = 4;
    private float labelRotationAngle;
    private float axisLineWidth = 1f;
    private boolean avoidFirstLastClipping;
    private h formatter;

    public void a(XAxisPosition position) {
        this.position = position;
    }

    /** Labels skipped after each drawn one (0 draws every label). */
    public void e(int skip) {
        labelsToSkip = Math.max(0, skip);
    }

    /** Space between labels, in characters. */
    public void d(int characters) {
        spaceBetweenLabels = characters;
    }

    /** Rotation of the labels in degrees. */
    public void f(float degrees) {
        labelRotationAngle = degrees;
    }

    /** Width of the axis line in dp. */
    public void a(float width) {
        axisLineWidth = width;
    }

    public void e(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public void a(h formatter) {
        this.formatter = formatter;
    }

    public void setValueFormatter(final XAxisValueFormatter f) {
        formatter = (original, index, handler) -> f.getXValue(original, index, (ViewPortHandler) handler);
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public boolean isAvoidFirstLastClipping() {
        return avoidFirstLastClipping;
    }

    /** The text drawn for an x value. */
    public String format(String original, int index, com.github.mikephil.charting.f.h handler) {
        String value = original == null ? "" : original;
        return formatter == null ? value : formatter.a(value, index, handler);
    }
}
