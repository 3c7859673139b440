// Stand-in for the AMap 2D map SDK: converts between map view pixels and coordinates.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
    private final a map;

    Projection(a map) {
        this.map = map;
    }

    /** The coordinate under a pixel of the map view. */
    public LatLng a(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
