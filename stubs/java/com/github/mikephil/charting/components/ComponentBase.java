// Stand-in for MPAndroidChart 2.2.x: settings shared by axes and legend.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text size in dp. */
    public void e(float size) {
        textSize = size;
    }

    /** Distance of the labels from the content, in dp. */
    public void c(float offset) {
        yOffset = offset;
    }

    public void d(float offset) {
        xOffset = offset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
