// Stand-in for the AMap 2D map SDK: the points, colour and width of a new line.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10f;

    public PolylineOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions a(Iterable<LatLng> morePoints) {
        for (LatLng p : morePoints) {
            points.add(p);
        }
        return this;
    }

    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** Width in pixels. */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }
}
