// Stand-in for the AMap 2D map SDK: how the own position is drawn (icon, accuracy circle colours).
package com.amap.api.maps2d.model;

import android.graphics.Color;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = Color.BLUE;
    private int fillColor = Color.argb(60, 0, 0, 255);
    private float strokeWidth = 1f;

    public MyLocationStyle a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle b(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle a(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle a(float width) {
        strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
