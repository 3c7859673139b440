// Stand-in for the AMap 2D map SDK: Polyline (obfuscated name): a line on a map.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class c {
    private final b.Owner owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public c(PolylineOptions options, b.Owner owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    /** Removes the line from its map. */
    public void a() {
        owner.removed(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
